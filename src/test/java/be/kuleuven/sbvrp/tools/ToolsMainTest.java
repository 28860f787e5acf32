/*
 * Exercises the ToolsMain command line end to end by calling its main method with flags and
 * checking what it prints and writes. The run helper swaps System.out for a buffer around each
 * call, so the assertions see the exact console text, including error lines that end in '-h for
 * help'. The conversion tests copy examples/example.vrp into a JUnit temporary folder and run -c
 * or -b on it. They then read both the compact file and the produced folder through ProblemReader
 * to check that the two describe the same problem.
 */
package be.kuleuven.sbvrp.tools;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.io.ProblemReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ToolsMainTest {

    /**
     * The path is relative to the working directory, so these tests only find the example when run
     * from the folder that holds examples/.
     */
    static final Path EXAMPLE = Paths.get("examples/example.vrp");

    @TempDir
    Path dir;

    /** Runs ToolsMain with the given arguments and returns what it printed. */
    static String run(String... args) throws Exception {
        // The original stream is kept so the finally block can restore it even when main throws;
        // otherwise later tests would keep printing into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ToolsMain.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void convertWritesChallengeFolderThatReadsBackAsTheSameProblem() throws Exception {
        Path vrp = Files.copy(EXAMPLE, dir.resolve("example.vrp"));
        // The folder takes the file name without '.vrp' and is created next to the file, which is
        // why it is looked up as dir/example.
        assertEquals("Converting: example.vrp... ok", run("-c", vrp.toString()).trim());

        Path folder = dir.resolve("example");
        for (String name : new String[]{"DistanceTimesCoordinates.csv", "DistanceTimesData.csv", "Fleet.csv", "Locations.csv", "SwapActions.csv"})
            assertTrue(Files.exists(folder.resolve(name)), name);

        // Row 0 is the depot D1 (50,50), row 1 the first swap location S1 (70,60): 22.36 rounds to 22, written in metres.
        List<String> data = Files.readAllLines(folder.resolve("DistanceTimesData.csv"));
        // One header row plus nine location rows: the depot, the six customers and the two swap
        // locations.
        assertEquals(1 + 9, data.size());
        assertTrue(data.get(1).startsWith("0;0;22000;0;"), data.get(1));
        List<String> fleet = Files.readAllLines(folder.resolve("Fleet.csv"));
        // Each fleet row is compared as exact text, so any change in number formatting, such as
        // 1.0 versus 1 or 0.0 versus 0, breaks these asserts.
        assertEquals("TRUCK;0;1.0;0.0;0.0;10000", fleet.get(1));
        assertEquals("SEMI_TRAILER;0;0.2;0;0.0;10000", fleet.get(2));
        assertEquals("SWAP_BODY;10;0;0;0;10000", fleet.get(3));
        // The rows run header, depot, the two swap locations and then the customers, so C5 lands
        // on row 8.
        assertEquals("CUSTOMER;C5;POST_CODE;CITY;90.0;30.0;15;1;0", Files.readAllLines(folder.resolve("Locations.csv")).get(8));

        // Both forms are read through the same reader and compared field by field, so the
        // conversion must carry every checked value; customers are matched through
        // customerByLocationName rather than by array position.
        ProblemInput compact = ProblemReader.readProblem(vrp.toString());
        ProblemInput challenge = ProblemReader.readProblem(folder.toString());
        assertEquals(compact.bodyCapacity, challenge.bodyCapacity);
        assertEquals(compact.truckCostPerMeter, challenge.truckCostPerMeter, 1e-12);
        assertEquals(compact.trailerCostPerMeter, challenge.trailerCostPerMeter, 1e-12);
        assertEquals(compact.swapLocations.length, challenge.swapLocations.length);
        assertEquals(compact.customersOnlyTruck.length, challenge.customersOnlyTruck.length);
        assertEquals(compact.customersOnlyTrain.length, challenge.customersOnlyTrain.length);
        assertEquals(compact.customers.length, challenge.customers.length);
        for (CustomerInput c : compact.customers) {
            CustomerInput read = challenge.customerByLocationName.get(c.location.name);
            assertEquals(c.demand, read.demand);
            assertEquals(c.trainPossible, read.trainPossible);
            assertEquals(c.location.x, read.location.x);
            assertEquals(c.location.y, read.location.y);
            // Distances come back in metres, and the cost per metre makes the same cost.
            assertEquals(compact.depotInput.distanceTo(c) * 1000, challenge.depotInput.distanceTo(read));
            assertEquals(compact.depotInput.truckCostTo(c), challenge.depotInput.truckCostTo(read), 1e-9);
            assertEquals(compact.depotInput.trainCostTo(c), challenge.depotInput.trainCostTo(read), 1e-9);
        }
    }

    @Test
    void convertRefusesOtherNamesAndAnExistingFolder() throws Exception {
        Path txt = Files.copy(EXAMPLE, dir.resolve("example.txt"));
        // A path that does not end in .vrp is rejected before anything is written, so no 'example'
        // folder may appear.
        assertEquals("Error: Problem file " + txt + " should end with '.vrp'\n-h for help", run("-c", txt.toString()).trim());
        assertFalse(Files.exists(dir.resolve("example")));

        Path vrp = Files.copy(EXAMPLE, dir.resolve("example.vrp"));
        run("-c", vrp.toString());
        // The second conversion finds the folder left by the first and must fail rather than
        // overwrite it; the message carries the absolute folder path.
        String second = run("-c", vrp.toString());
        assertTrue(second.contains("Error: Could not create problem folder '" + dir.resolve("example").toAbsolutePath() + "'"), second);
        assertTrue(second.endsWith("-h for help\n"), second);
    }

    @Test
    void batchConvertsEachVrpDirectlyInTheFolder() throws Exception {
        // The fixture mixes two valid files, a non-.vrp file, a .vrp in a subfolder and a .vrp
        // holding only a NAME line, so -b must look one level deep, filter by extension and carry
        // on after a file it cannot read.
        Files.copy(EXAMPLE, dir.resolve("a.vrp"));
        Files.copy(EXAMPLE, dir.resolve("b.vrp"));
        Files.copy(EXAMPLE, dir.resolve("c.txt"));
        Files.createDirectories(dir.resolve("sub"));
        Files.copy(EXAMPLE, dir.resolve("sub/d.vrp"));
        Files.write(dir.resolve("bad.vrp"), List.of("NAME : bad"));

        String output = run("-b", dir.toString());

        assertTrue(Files.exists(dir.resolve("a/Fleet.csv")));
        assertTrue(Files.exists(dir.resolve("b/Fleet.csv")));
        assertFalse(Files.exists(dir.resolve("c")));
        assertFalse(Files.exists(dir.resolve("sub/d")));
        // A file that is no problem is reported and skipped, without an empty folder.
        assertTrue(output.contains("Error: Could not read problem file '" + dir.resolve("bad.vrp") + "'"), output);
        assertFalse(Files.exists(dir.resolve("bad")));
    }

    @Test
    void helpAndUnknownFlags() throws Exception {
        String help = run("-h");
        assertTrue(help.contains("Usage: java -jar sbvrp-tool.jar [options]"), help);
        assertTrue(help.contains("-c <problem>"), help);

        // The whole message text is asserted, so its wording must stay exactly as ToolsMain prints
        // it.
        assertEquals("Error: The argument '-x' is not a valid.\n-h for help", run("-x").trim());
    }
}
