/*
 * Runs two main classes of the gui package as separate JVM processes. Each main reads and writes
 * fixed relative paths under a benchmark folder that the test builds in a temporary working
 * directory. runIn reuses the current java binary and classpath, merges stderr into stdout, and
 * fails unless the process exits with 0. One test prepares a converted problem with a solution and
 * checks the printed tours and totals. The other checks that the CVRP-to-SBVRP conversion turns
 * plain numeric ids back into the prefixed example.
 */
package be.kuleuven.sbvrp.tools.gui;

import be.kuleuven.sbvrp.tools.ToolsMain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class MainsTest {

    @TempDir
    Path dir;

    /** Runs a main class in its own JVM with the temporary folder as working directory. */
    String runIn(Class<?> main) throws Exception {
        // A fresh JVM is used because these mains resolve their paths against the working
        // directory, which a running JVM cannot change.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), main.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a child that fills the pipe cannot
        // block.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void testMainPrintsTheSolutionOfTheBenchmarkFolder() throws Exception {
        Path benchmark = Files.createDirectories(dir.resolve("benchmark/sbvrp_2016_VSC_format"));
        Path vrp = Files.copy(Paths.get("examples/example.vrp"), benchmark.resolve("sbvrp-n101-s100.vrp"));
        // Produces the sbvrp-n101-s100 folder next to the .vrp; the example solution is then
        // copied into it as Solution.csv.
        ToolsMain.convert(vrp.toString());
        Files.copy(Paths.get("examples/example.csv"), benchmark.resolve("sbvrp-n101-s100/Solution.csv"));

        String output = runIn(be.kuleuven.sbvrp.tools.gui.Test.class);
        assertTrue(output.startsWith("Tour 1\nD1 C1 C2 C4 D1 \n"), output);
        assertTrue(output.contains("Tour 2\nD1 C5 S1 C3 S1 C6 D1 \n"), output);
        assertTrue(output.contains("Used vehicles: 2 trucks, 1 trailers and 3 swap-bodies"), output);
        // Distances print in metres because the folder format stores them in metres: 358 becomes
        // 358000.
        assertTrue(output.contains("Covered distance: 358000 (of which 164000 with trailer)"), output);
        assertTrue(output.contains("Overall costs: 390.80"), output);
    }

    @Test
    void cvrpConversionPrefixesAndRenumbersTheIds() throws Exception {
        Path in = Files.createDirectories(dir.resolve("benchmark/sbvrp_2016_simple"));
        Files.createDirectories(dir.resolve("benchmark/sbvrp_2016_final"));
        // The example with plain ids: depot 1, customers 2 to 7, swap locations 8 and 9.
        List<String> example = Files.readAllLines(Paths.get("examples/example.vrp"));
        Pattern prefixed = Pattern.compile("^([DCS])(\\d+)\t");
        List<String> plain = example.stream().map(line -> {
            Matcher m = prefixed.matcher(line);
            if (!m.find()) return line;
            // Customers shift by 1 and swap locations by 7 after depot 1, so C1 becomes 2, S1
            // becomes 8 and D1 stays 1.
            int id = Integer.parseInt(m.group(2)) + (m.group(1).equals("C") ? 1 : m.group(1).equals("S") ? 7 : 0);
            // Cutting at m.end() - 1 keeps the tab after the id, so the line for C1 keeps its
            // columns behind the new id 2.
            return id + line.substring(m.end() - 1);
        }).collect(Collectors.toList());
        assertEquals("2\t20\t80\t4\tfalse", plain.get(12));
        Files.write(in.resolve("example.vrp"), plain);

        runIn(CvrpSolToSbvrpSol.class);

        // The converted file must equal the original line for line.
        assertEquals(example, Files.readAllLines(dir.resolve("benchmark/sbvrp_2016_final/example.vrp")));
    }
}
