/*
 * Drives the JavaFX visualizer on a real stage. Each test sets GuiFX's static problem and solution
 * paths, starts GuiFX on a new Stage, and then reads the labels and the two shape groups of
 * #shapePane. Every access to scene nodes goes through onFx, which queues a Callable on the FX
 * thread and waits up to 30 seconds for its result, so each read runs after the work posted before
 * it. settle must follow any action that changes the window, because drawing is posted after
 * resizes. The AfterEach hides the stage, while the toolkit, started once, keeps running.
 */
package be.kuleuven.sbvrp.tools.gui;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;
import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.robot.Robot;
import javafx.scene.shape.Polyline;
import javafx.stage.Stage;
import javafx.util.Duration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Starts the visualizer as GuiFX does, through GuiFX.fxml and GuiFXController; needs a display (xvfb-run). */
class GuiFXTest {

    Stage stage;

    @TempDir
    Path dir;

    @BeforeAll
    static void startToolkit() {
        // Keeps the FX platform running when a test hides its last stage, so later tests still
        // have an FX thread to post to.
        Platform.setImplicitExit(false);
        Platform.startup(() -> {});
    }

    /** Runs on the FX thread after everything posted before it, which includes the deferred drawing. */
    static <T> T onFx(Callable<T> call) throws Exception {
        // Any throwable from the callable, assertion errors included, completes the future
        // exceptionally, so get rethrows it, wrapped, on the test thread.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    void start(String problem, String solution) throws Exception {
        // The paths are set before GuiFX is constructed; start(null, null) in the empty test shows
        // that null leaves the window without data.
        GuiFX.problemString = problem;
        GuiFX.solutionString = solution;
        stage = onFx(() -> {
            Stage s = new Stage();
            new GuiFX().start(s);
            return s;
        });
        settle();
    }

    void settle() throws Exception {
        // The window's first layouts resize the pane, and each resize posts a redraw: wait for them to settle.
        for (int quiet = 0; quiet < 5; ) {
            Thread.sleep(100);
            quiet = onFx(() -> snapshot()).equals(onFx(() -> snapshot())) ? quiet + 1 : 0;
        }
    }

    String snapshot() {
        // Pane size plus the child counts of the first two groups: tour shapes in group 0 and
        // location markers in group 1, as the drawing asserts below expect.
        Pane pane = (Pane) stage.getScene().lookup("#shapePane");
        return pane.getWidth() + "x" + pane.getHeight() + " " + group(0).getChildren().size() + " " + group(1).getChildren().size();
    }

    String text(String id) {
        return ((Label) stage.getScene().lookup("#" + id)).getText();
    }

    Group group(int index) {
        // Assumes that the pane's first two children are the Groups the visualizer draws into.
        return (Group) ((Pane) stage.getScene().lookup("#shapePane")).getChildren().get(index);
    }

    @AfterEach
    void close() throws Exception {
        if (stage != null) onFx(() -> { stage.hide(); return null; });
    }

    @Test
    void startWithProblemFindsItsSolutionAndDrawsBoth() throws Exception {
        start("examples/example.vrp", null);

        // The three customer classes add up to the total: 3 truck-only, 1 train-only and 2 that
        // allow both make 6.
        assertEquals("6", text("lblNcust"));
        assertEquals("3", text("lblNonlyTruck"));
        assertEquals("1", text("lblNonlyTrain"));
        assertEquals("2", text("lblNtruckTrain"));
        assertEquals("10", text("lblBodyCapacity"));
        assertEquals("0.2", text("lblTraierKm"));
        assertEquals("2", text("lblUveh"));
        assertEquals("1", text("lblUtrail"));
        assertEquals("1", text("lblUsub"));
        // These are the same totals, 358 and 390.80, that the Test main prints for this example.
        assertEquals("358.00", text("lblDtot"));
        assertEquals("390.80", text("lblTotalCost"));

        // Two Polylines for the example's two tours; group 1 holds 6 customers, 2 swap locations
        // and the depot.
        assertEquals(2L, onFx(() -> group(0).getChildren().stream().filter(n -> n instanceof Polyline).count()));
        assertEquals(6 + 2 + 1, onFx(() -> group(1).getChildren().size()));

        // Resting the mouse on a shape opens its plain tooltip with TooltipHack's timings, not JavaFX's 1000 ms delay.
        for (Node shape : new Node[]{group(1).getChildren().get(0), group(1).getChildren().get(8)}) {
            // Tooltip.install keeps the tooltip in the node's properties under this key, which
            // lets the test reach it without a reference from the visualizer.
            Tooltip tooltip = (Tooltip) shape.getProperties().get("javafx.scene.control.Tooltip");
            long start = System.nanoTime();
            onFx(() -> {
                Bounds b = shape.localToScreen(shape.getBoundsInLocal());
                // The Robot is created and used on the FX thread inside onFx, and it moves the
                // mouse to the shape's centre in screen coordinates.
                new Robot().mouseMove(b.getCenterX(), b.getCenterY());
                return null;
            });
            while (!onFx(tooltip::isShowing) && System.nanoTime() - start < 2_000_000_000L) Thread.sleep(10);
            long elapsedMs = (System.nanoTime() - start) / 1_000_000;
            assertTrue(elapsedMs < 600, "tooltip shown after " + elapsedMs + " ms");
            assertEquals(Duration.millis(50), onFx(tooltip::getShowDelay));
            assertEquals(Duration.millis(100000), onFx(tooltip::getShowDuration));
            assertEquals(Duration.millis(100), onFx(tooltip::getHideDelay));
            // The tooltip is hidden before the next shape, so the next showing check starts from a
            // closed tooltip.
            onFx(() -> { tooltip.hide(); return null; });
        }
    }

    @Test
    void emptyStartShowsDashesAndNoShapes() throws Exception {
        start(null, null);

        for (String id : new String[]{"lblNcust", "lblNswap", "lblTruckKm", "lblPickup", "lblUveh", "lblDtot", "lblTotalCost"})
            assertEquals("-", text(id), id);
        // Dropping the size part leaves the two group counts, which must both be zero.
        assertEquals("0 0", onFx(() -> snapshot()).split(" ", 2)[1]);
    }

    @Test
    void anotherProblemDroppedWithoutSolutionDropsTheShownSolution() throws Exception {
        start("examples/example.vrp", null);
        // A minimal compact problem with one customer and no swap locations.
        Path other = Files.write(dir.resolve("other.vrp"), List.of("NAME : other", "COMMENT : -", "TYPE : SBVRP",
                "EDGE_WEIGHT_TYPE : EUC_2D", "CUSTOMERS : 1", "SWAP_LOCATIONS : 0", "CAPACITY : 10", "TRUCK_COST_FACTOR : 1",
                "TRAIN_COST_FACTOR : 1.2", "DEPOT_SECTION", "D1\t0\t0", "CUSTOMER_SECTION", "C1\t10\t0\t4\tfalse", "SWAP_SECTION", "EOF"));

        onFx(() -> {
            // A Dragboard is built on an internal local clipboard, and DRAG_DROPPED is fired
            // straight at the pane, so the drop handler runs without a real mouse drag.
            Dragboard board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
            ClipboardContent content = new ClipboardContent();
            content.putFiles(List.of(other.toFile()));
            board.setContent(content);
            stage.getScene().lookup("#shapePane").fireEvent(new DragEvent(DragEvent.DRAG_DROPPED, board, 0, 0, 0, 0, TransferMode.COPY, null, null, null));
            return null;
        });
        settle();
        assertEquals("1", text("lblNcust"));
        // The old solution is not priced against the new problem, so the cost shows a dash.
        assertEquals("-", text("lblTotalCost"));

        // A resize redraws from the fields, so the old tours must not come back over the new problem.
        onFx(() -> { stage.setWidth(stage.getWidth() - 100); return null; });
        settle();
        // No tour shapes remain, and group 1 holds only the depot and the single customer.
        assertEquals("0 2", onFx(() -> snapshot()).split(" ", 2)[1]);
    }
}
