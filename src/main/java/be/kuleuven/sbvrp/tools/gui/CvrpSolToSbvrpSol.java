/*
 * Converts solution files in two plain-text route formats into the semicolon-separated tour CSV,
 * and rewrites problem files so that location ids carry D, C or S prefixes. Each route becomes a
 * depot row, one row per customer in visiting order and a closing depot row, with fixed values in
 * the other columns. The folder methods apply the single-file converters to every file in a
 * folder, and main runs only the problem conversion between two fixed benchmark folders.
 */
package be.kuleuven.sbvrp.tools.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CvrpSolToSbvrpSol {

    /**
     * The first line decides the input format: a line starting with "Route" selects type 1,
     * anything else type 2. Tour positions in the output start at 1 with the depot.
     */
    private void convert(String cvrpSol, String sbvrpSol) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(cvrpSol));
             BufferedWriter out = new BufferedWriter(new FileWriter(sbvrpSol))) {

            out.write("TOUR_ID;TOUR_POSITION;LOCATION_ID;LOCATION_TYPE;SEMI_TRAILER_ATTACHED;SWAP_BODY_TRUCK;SWAP_BODY_SEMI_TRAILER;SWAP_ACTION;SWAP_BODY_1_QUANTITY;SWAP_BODY_2_QUANTITIY\r\n");

            int routeId = 0;
            String inLine = in.readLine();
            if (inLine.startsWith("Route")) {
                // Solution type 1: one "Route ...: c1 c2 ..." line per route

                while (inLine != null) {
                    // Lines without ": " are skipped and use no route id. Example: "Route #1: 5 12 3"
                    // gives R01;1;D1, R01;2;C5, R01;3;C12, R01;4;C3, and R01;5;D1, since the closing
                    // position is 3 + 2.
                    if (inLine.split(": ").length > 1) {
                        routeId++;

                        String[] tour = inLine.split(": ")[1].split(" ");

                        // %02d pads the route id to two digits: route 7 becomes R07, while route 123
                        // stays R123.
                        out.write(String.format("R%02d;1;D1;DEPOT;0;1;0;NONE;0;0\r\n", routeId));

                        for (int i = 0; i < tour.length; i++)
                            out.write(String.format("R%02d;%d;C%d;CUSTOMER;0;1;0;NONE;0;0\r\n", routeId, i + 2, new Integer(tour[i])));

                        out.write(String.format("R%02d;%d;D1;DEPOT;0;1;0;NONE;0;0\r\n", routeId, tour.length + 2));
                    }

                    inLine = in.readLine();
                }

            } else {
                // Solution type 2: header lines, then routes separated by double spaces

                // Skip the next three header lines
                in.readLine();
                in.readLine();
                in.readLine();

                // The first line already read plus the three skipped lines mean that route lines start
                // at the fifth line.
                inLine = in.readLine();
                while (inLine != null) {
                    // Only the text between the first and second double space is taken as the tour.
                    // Its first two tokens and its last are not written as customers; a token at index
                    // i is written at position i, so customers follow the depot at 1. Example: six
                    // tokens give customers at positions 2 to 4 and the depot at 5.
                    if (inLine.split("  ").length > 1) {
                        routeId++;

                        String[] tour = inLine.split("  ")[1].split(" ");

                        out.write(String.format("R%02d;1;D1;DEPOT;0;1;0;NONE;0;0\r\n", routeId));

                        for (int i = 2; i < tour.length - 1; i++)
                            out.write(String.format("R%02d;%d;C%d;CUSTOMER;0;1;0;NONE;0;0\r\n", routeId, i, new Integer(tour[i])));

                        out.write(String.format("R%02d;%d;D1;DEPOT;0;1;0;NONE;0;0\r\n", routeId, tour.length - 1));
                    }

                    inLine = in.readLine();
                }

            }
        }
    }

    private void convertAll(String folder) throws IOException {
        for (File f : new File(folder).listFiles()) {
            String cvrpPath = f.getAbsolutePath();
            // Output name example: X-n101.mysol becomes sbvrp-n101.csv in the same folder; every
            // occurrence of either substring in the path is replaced.
            String sbvrpPath = cvrpPath.replace(".mysol", ".csv").replace("X-", "sbvrp-");
            convert(cvrpPath, sbvrpPath);
        }
    }

    // Copies a problem file, prefixing depot ids with "D", customer ids with "C" and swap ids with "S"
    private void convertProblem(String inProb, String outProb) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(inProb));
             BufferedWriter out = new BufferedWriter(new FileWriter(outProb))) {

            // The first ten lines are copied unchanged, the eleventh gets a "D" prefix and the twelfth
            // is copied; customer rows follow.
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");
            out.write("D" + in.readLine() + "\r\n");
            out.write(in.readLine() + "\r\n");

            String line = in.readLine();
            int cId = 1;

            // The first tab-separated field of each row is replaced by a running id C1, C2 and so on,
            // discarding the original id. If the file ends before a SWAP_SECTION line, readLine
            // returns null and startsWith throws NullPointerException.
            while (!line.startsWith("SWAP_SECTION")) {
                String[] split = line.split("\t");

                out.write("C" + cId++);
                for (int i = 1; i < split.length; i++)
                    out.write("\t" + split[i]);
                out.write("\r\n");

                line = in.readLine();
            }

            // The section header line is copied as is, and swap ids restart at S1.
            out.write(line + "\r\n");
            int sId = 1;

            line = in.readLine();

            // Swap rows are renumbered the same way until a line equal to "EOF", which is copied last;
            // reaching end of file first also ends in NullPointerException.
            while (!line.equals("EOF")) {
                String[] split = line.split("\t");

                out.write("S" + sId++);
                for (int i = 1; i < split.length; i++)
                    out.write("\t" + split[i]);
                out.write("\r\n");

                line = in.readLine();
            }

            out.write(line + "\r\n");
        }
    }

    private void convertProblemFiles(String inFolder, String outFolder) throws IOException {
        for (File f : new File(inFolder).listFiles()) {
            String inProb = f.getAbsolutePath();
            // The folder string is joined directly to the file name, so it needs a trailing
            // separator, as in main; output files keep their input names.
            String outProb = outFolder + f.getName();
            convertProblem(inProb, outProb);
        }
    }

    public static void main(String[] args) {
        try {
            new CvrpSolToSbvrpSol().convertProblemFiles("benchmark/sbvrp_2016_simple/", "benchmark/sbvrp_2016_final/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
