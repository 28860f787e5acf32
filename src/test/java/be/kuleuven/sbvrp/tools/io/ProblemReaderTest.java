/*
 * Checks that the folder format carries costs and action times from Fleet.csv and SwapActions.csv
 * into the problem and into solution pricing. The folder is written from the example with
 * ProblemWriter, and those two files are then replaced by hand before the folder is read back.
 * SwapAction times and costs are static, so they hold whatever the last problem read set.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput.SwapAction;
import be.kuleuven.sbvrp.tools.input.ProblemInput.SwapEdge;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ProblemReaderTest {

    @TempDir
    Path dir;

    @Test
    void folderFleetAndSwapActionsPriceTheSolution() throws Exception {
        ProblemWriter.writeFromNewBenchmarkProblem(ProblemReader.readProblem("examples/example.vrp"), dir + "/");
        Files.write(dir.resolve("Fleet.csv"), List.of("header",
                "TRUCK;0;1;36;100;36000",
                "SEMI_TRAILER;0;0.5;0;30;36000",
                "SWAP_BODY;10;0;0;0;36000"));
        Files.write(dir.resolve("SwapActions.csv"), List.of("header", "PARK;60", "SWAP;90", "EXCHANGE;30", "PICKUP;120"));

        ProblemInput problem = ProblemReader.readProblem(dir.toString());
        // The asserts fix the unit conversion: a fleet value of 1 becomes 0.001 per metre and 36
        // becomes 0.01 per second, factors of 1000 and 3600.
        assertEquals(0.001, problem.truckCostPerMeter, 1e-12);
        assertEquals(0.01, problem.truckCostPerSecond, 1e-12);
        assertEquals(0.0005, problem.trailerCostPerMeter, 1e-12);
        assertEquals(36000, problem.truckOperatingTime);
        assertEquals(10, problem.bodyCapacity);
        // PARK takes 60 seconds at 0.01 per second, which gives 0.6.
        assertEquals(0.6, SwapAction.PARK.cost, 1e-12);
        assertEquals(180, SwapEdge.REMAIN.time);
        assertEquals(150, SwapEdge.ALTER.time);
        // Depot to S1 is 22000 m; the times written by the conversion are zero.
        assertEquals(22, problem.depotInput.truckCostTo(problem.swapLocationByLocationName.get("S1")), 1e-9);
        // The train cost adds the truck and trailer rates: 22000 m × (0.001 + 0.0005) = 33.
        assertEquals(33, problem.depotInput.trainCostTo(problem.swapLocationByLocationName.get("S1")), 1e-9);

        SolutionOutput solution = SolutionReader.read(problem, "examples/example.csv");
        // Two trucks at 100 each plus one trailer at 30.
        assertEquals(2 * 100 + 30, solution.usageCost, 1e-9);
        assertEquals(180, solution.swapTime, 1e-9);
        assertEquals(180, solution.timeWithTrailer, 1e-9);
        // The example's PARK and PICKUP take 60 + 120 = 180 seconds, and 180 × 0.01 = 1.8.
        assertEquals(1.8, solution.timeCost, 1e-9);
        // 358000 m at 0.001 plus 164000 m with the trailer at 0.0005.
        assertEquals(358 + 164 * 0.5, solution.distanceCost, 1e-9);
        assertEquals(230 + 1.8 + 358 + 82, solution.cost, 1e-9);

        // The compact format has no action durations and clears those of the folder.
        ProblemReader.readProblem("examples/example.vrp");
        // Because these values are static, reading the compact file resets them for every later
        // test.
        assertEquals(0, SwapAction.PARK.time);
        assertEquals(0, SwapAction.PICKUP.cost);
    }
}
