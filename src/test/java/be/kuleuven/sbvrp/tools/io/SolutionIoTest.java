/*
 * Covers SolutionReader and SolutionWriter against the example problem. The tests read
 * examples/example.csv, write a solution built stop by stop and read it back, expect null for bad
 * input, and check which swap action follows from the body arrays before and after a stop.
 * Solutions are assembled through SolutionOutput's createTruck or createTrain, the add…Stop calls
 * and finish. The written Solution.csv goes into problem.path, which the round-trip test points at
 * the temporary folder.
 */
package be.kuleuven.sbvrp.tools.io;

import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput.SwapAction;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;
import be.kuleuven.sbvrp.tools.output.SwapBodyType;
import be.kuleuven.sbvrp.tools.output.TourStopOutput;
import be.kuleuven.sbvrp.tools.output.TrainTourOutput;
import be.kuleuven.sbvrp.tools.output.TruckTourOutput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static be.kuleuven.sbvrp.tools.output.SwapBodyType.A;
import static be.kuleuven.sbvrp.tools.output.SwapBodyType.B;
import static org.junit.jupiter.api.Assertions.*;

class SolutionIoTest {

    @TempDir
    Path dir;

    static String names(TruckTourOutput tour) {
        // Joins the stop location names with spaces, so whole tours compare as one string.
        return tour.stops.stream().map(s -> s.location.name).collect(Collectors.joining(" "));
    }

    @Test
    void readsTheExampleSolutionWithItsTrainAndSubTour() {
        ProblemInput problem = ProblemReader.readProblem("examples/example.vrp");
        SolutionOutput solution = SolutionReader.read(problem, "examples/example.csv");

        assertEquals(2, solution.size());
        // The first tour is a plain truck tour; the second must convert with asTrain.
        assertFalse(solution.tours.get(0).isTrain());
        assertEquals("D1 C1 C2 C4 D1", names(solution.tours.get(0)));
        TrainTourOutput train = solution.tours.get(1).asTrain();
        assertEquals("D1 C5 S1 C3 S1 C6 D1", names(train));
        // At the first S1 visit only body A stays on the vehicle and the action is PARK. C3 is
        // then served with A alone, and PICKUP at the second S1 visit brings both bodies back.
        assertArrayEquals(new SwapBodyType[]{A, null}, train.stops.get(2).swapBody);
        assertEquals(SwapAction.PARK, train.stops.get(2).action);
        assertArrayEquals(new SwapBodyType[]{A, null}, train.stops.get(3).swapBody);
        // Only C3 lies in the sub-tour, so all 3 units used on A belong to C3.
        assertEquals(3, train.usedCapInSubTourA);
        assertEquals(SwapAction.PICKUP, train.stops.get(4).action);
        assertArrayEquals(new SwapBodyType[]{A, B}, train.stops.get(4).swapBody);

        assertEquals(1, solution.trains);
        assertEquals(1, solution.subTours);
        // Truck: 42 + 18 + 51 + 39 = 150. Train: 43 + 22 with trailer, 21 + 21 alone, 36 + 37 with trailer.
        assertEquals(150 + 208, solution.distance, 1e-9);
        assertEquals(164, solution.distanceWithTrailer, 1e-9);
        // The total comes to 390.8, the same figure the visualizer and the Test main show for this
        // example.
        assertEquals(150 + 164 * 1.2 + 44, solution.cost, 1e-9);
    }

    @Test
    void writtenSolutionReadsBackWithTheSameToursAndTotals() throws Exception {
        ProblemInput problem = ProblemReader.readProblem("examples/example.vrp");
        // SolutionWriter puts Solution.csv into problem.path, so the path is redirected to the
        // temporary folder, with a trailing separator.
        problem.path = dir + "/";
        SolutionOutput built = new SolutionOutput(problem);
        TruckTourOutput truck = built.createTruck();
        truck.addCustomerMainStop(problem.customerByLocationName.get("C1"));
        truck.addCustomerMainStop(problem.customerByLocationName.get("C4"));
        truck.finish();
        TrainTourOutput train = built.createTrain();
        SwapLocationInput s2 = problem.swapLocationByLocationName.get("S2");
        // Follows the example's train tour but uses S2: park there, serve C2 and C3 on body A
        // alone, then PICKUP to A and B before C6.
        train.addCustomerMainStop(problem.customerByLocationName.get("C5"));
        train.addSwapStop(s2, A, SwapAction.PARK);
        train.addCustomerSubStop(problem.customerByLocationName.get("C2"), A);
        train.addCustomerSubStop(problem.customerByLocationName.get("C3"), A);
        train.addSwapStop(s2, A, B, SwapAction.PICKUP);
        train.addCustomerMainStop(problem.customerByLocationName.get("C6"));
        train.finish();

        SolutionWriter.write(built);
        List<String> rows = Files.readAllLines(dir.resolve("Solution.csv"));
        // Sub-tours on A take 6 of the 10, so C5's 15 is split 4 on A and 11 on B.
        assertEquals("R02;2;C5;CUSTOMER;1;1;2;NONE;4;11", rows.get(6));
        // Swap rows carry no load; their action column names PARK here and PICKUP later.
        assertEquals("R02;3;S2;SWAP_LOCATION;1;1;2;PARK;0;0", rows.get(7));
        // C2 is a sub-stop, so its fifth field is 0 where the main stops have 1, and its 3 units
        // go on A.
        assertEquals("R02;4;C2;CUSTOMER;0;1;2;NONE;3;0", rows.get(8));
        assertEquals("R02;6;S2;SWAP_LOCATION;0;1;2;PICKUP;0;0", rows.get(10));
        assertEquals("R02;7;C6;CUSTOMER;1;1;2;NONE;0;2", rows.get(11));

        SolutionOutput read = SolutionReader.read(problem, dir.resolve("Solution.csv").toString());
        assertEquals(built.size(), read.size());
        for (int i = 0; i < built.size(); i++) {
            TruckTourOutput b = built.tours.get(i), r = read.tours.get(i);
            assertEquals(names(b), names(r));
            assertEquals(b.isTrain(), r.isTrain());
            assertEquals(b.usedCapInSubTourA, r.usedCapInSubTourA);
            for (int j = 0; j < b.size(); j++) {
                TourStopOutput bs = b.stops.get(j), rs = r.stops.get(j);
                assertEquals(bs.type, rs.type);
                assertEquals(bs.action, rs.action);
                assertArrayEquals(bs.swapBody, rs.swapBody);
            }
        }
        // The toString equality covers any printed detail that the field checks above do not
        // reach.
        assertEquals(built.toString(), read.toString());
        assertEquals(built.trains, read.trains);
        assertEquals(built.subTours, read.subTours);
        assertEquals(built.distanceCost, read.distanceCost, 1e-9);
        assertEquals(built.cost, read.cost, 1e-9);
    }

    @Test
    void readerReturnsNullForAMissingFileOrASwapRowInATruckTour() throws Exception {
        ProblemInput problem = ProblemReader.readProblem("examples/example.vrp");
        // A missing file gives null rather than an exception.
        assertNull(SolutionReader.read(problem, dir.resolve("none.csv").toString()));

        Path bad = dir.resolve("bad.csv");
        // R01 is read as a truck tour, and a SWAP_LOCATION stop inside it makes the whole read
        // return null.
        Files.write(bad, List.of("header",
                "R01;1;D1;DEPOT;0;1;0;NONE;0;0",
                "R01;2;S1;SWAP_LOCATION;0;1;0;PARK;0;0",
                "R01;3;D1;DEPOT;0;1;0;NONE;0;0"));
        assertNull(SolutionReader.read(problem, bad.toString()));
    }

    @Test
    void swapActionsFollowTheBodiesBeforeAndAfter() {
        SwapBodyType[] train = {A, B}, truckA = {A, null}, truckB = {B, null};
        // Keeping only A is PARK, keeping only B is EXCHANGE, going from A alone to both bodies is
        // PICKUP, and trading A for B is SWAP.
        assertEquals(SwapAction.PARK, SwapAction.getAction(train, truckA));
        assertEquals(SwapAction.EXCHANGE, SwapAction.getAction(train, truckB));
        assertEquals(SwapAction.PICKUP, SwapAction.getAction(truckA, train));
        assertEquals(SwapAction.SWAP, SwapAction.getAction(truckA, truckB));

        // Null marks the pairs with no action: no change, the duplicate pair {A, A}, the reversed
        // pair {B, A}, and an empty vehicle before or after.
        assertNull(SwapAction.getAction(train, train));
        assertNull(SwapAction.getAction(new SwapBodyType[]{A, A}, truckA));
        assertNull(SwapAction.getAction(truckA, truckA));
        assertNull(SwapAction.getAction(truckA, new SwapBodyType[]{B, A}));
        assertNull(SwapAction.getAction(new SwapBodyType[]{null, null}, truckA));
        assertNull(SwapAction.getAction(train, new SwapBodyType[]{null, null}));
    }
}
