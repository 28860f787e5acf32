/*
 * Command-line entry point that either opens the JavaFX visualizer or converts problems from the
 * compact .vrp format into a folder of challenge-format files. The first argument picks the mode:
 * -v passes problem and solution paths to GuiFX, while -c and -b send each .vrp path through
 * convert, which reads it with ProblemReader and writes it with ProblemWriter into a new folder
 * named after the file. Errors are printed to standard output with a pointer to -h; the process is
 * not stopped with an error status.
 */
package be.kuleuven.sbvrp.tools;

import be.kuleuven.sbvrp.tools.gui.GuiFX;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.io.ProblemReader;
import be.kuleuven.sbvrp.tools.io.ProblemWriter;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ToolsMain {

    public static void main(String[] args) throws IOException {
        // Sets the process-wide default locale before the GUI or a conversion starts, so
        // locale-dependent formatting in later calls uses it.
        Locale.setDefault(Locale.US);

        if (args.length == 0) {
            GuiFX.main();

        } else if (args[0].equals("-v")) {
            // With -v the argument count selects the GuiFX overload: no path opens an empty
            // visualizer, one path gives the problem with a null solution, two give both; with
            // more than two paths nothing is launched.
            if (args.length == 1) GuiFX.main();
            if (args.length == 2) GuiFX.main(args[1], null);
            if (args.length == 3) GuiFX.main(args[1], args[2]);

        } else if (args[0].equals("-c")) {
            if (args.length < 2)
                printError("The argument '-c' needs a problem file.");
            else if (!args[1].endsWith(".vrp"))
                printError("Problem file " + args[1] + " should end with '.vrp'");
            else
                convert(args[1]);

        } else if (args[0].equals("-b")) {
            // Only .vrp files directly inside the folder are converted; subfolders are not
            // searched, and each file is handled separately, so one failed folder creation does
            // not stop the rest.
            if (args.length < 2 || !new File(args[1]).isDirectory())
                printError("The argument '-b' needs a problem folder.");
            else
                for (File f : new File(args[1]).listFiles()) {
                    if (f.getName().endsWith(".vrp"))
                        convert(f.getAbsolutePath());
                }

        } else if (args[0].equals("-h")) {
            printHelp();

        } else {
            // Any first argument other than the four flags ends here, without running anything.
            printError("The argument '" + args[0] + "' is not a valid.");

        }
    }

    /**
     * The output folder is the path without its trailing ".vrp", e.g. data/sbvrp.vrp gives data/sbvrp.
     * Because mkdirs returns false when the folder already exists, a second conversion of the same
     * file reports an error, after the problem has already been read.
     */
    public static void convert(String filePath) {
        if (!filePath.endsWith(".vrp"))
            printError("Problem file " + filePath + " should end with '.vrp'");

        else {
            System.out.print("Converting: " + new File(filePath).getName() + "... ");

            ProblemInput problem = ProblemReader.readProblem(filePath);
            File outFolder = new File(filePath.replaceAll("\\.vrp$", ""));

            if (problem == null) {
                System.out.println();
                printError("Could not read problem file '" + filePath + "'");
            } else if (outFolder.mkdirs()) {
                // The folder is passed as an absolute path with a trailing '/'.
                if (ProblemWriter.writeFromNewBenchmarkProblem(problem, outFolder.getAbsolutePath() + "/"))
                    System.out.println("ok");
                else {
                    System.out.println();
                    printError("Could not write problem folder '" + outFolder.getAbsolutePath() + "'");
                }
            } else {
                // Ends the "Converting..." line started with print, so the error message starts on
                // its own line.
                System.out.println();
                printError("Could not create problem folder '" + outFolder.getAbsolutePath() + "'");
            }
        }
    }

    public static void printError(String error) {
        System.out.println("Error: " + error);
        System.out.println("-h for help");
    }

    public static void printHelp() {
        System.out.println("-----------------------------------------------------------------------------");
        System.out.println("Usage: java -jar sbvrp-tool.jar [options]");

        System.out.println("");
        System.out.println("If no options are provided (or if the jar is opened via double-clicking),");
        System.out.println("the visualizer is executed.");

        System.out.println("");
        System.out.println("Options:");
        System.out.println("  -v <problem> <solution> : visualizes the problem and solution.");
        System.out.println("     Notes: the problem format can be either in the compact .vrp format");
        System.out.println("     or in the challenge format (folder). The solution file is optional.      ");
        System.out.println("     If no solution file is provided, the program will look for:");
        System.out.println("       - Solution.csv inside the problem folder");
        System.out.println("       - a solution file with the problem name (i.e. sbvrp.csv for sbvrp.vrp)");
        System.out.println("  ");
        System.out.println("  -c <problem> : converts a problem from the compact to the challenge format.");
        System.out.println("     Notes: a folder with similar name will be created containing all files");
        System.out.println("     for the challenge format.");

        System.out.println("");
        System.out.println("  -b <folder> : similar to '-c', but converts all problems in the folder.");

        System.out.println("");
        System.out.println("  -h : presents this help.");

        System.out.println("");
        System.out.println("Usage examples:");
        System.out.println("  java -jar sbvrp_tool.jar");
        System.out.println("  java -jar sbvrp_tool.jar -v problem.vrp");
        System.out.println("  java -jar sbvrp_tool.jar -v problem_folder/");
        System.out.println("  java -jar sbvrp_tool.jar -v problem.vrp solution.csv");
        System.out.println("  java -jar sbvrp_tool.jar -c problem.vrp");
        System.out.println("  java -jar sbvrp_tool.jar -b problem_vrp_folder");
        System.out.println("  java -jar sbvrp_tool.jar -h");
        System.out.println("-----------------------------------------------------------------------------");
    }
}
