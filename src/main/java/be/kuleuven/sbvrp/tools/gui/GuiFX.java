/*
 * JavaFX application for the visualizer: the static main overloads store the problem and solution
 * paths in static fields and call launch, whose start method builds a maximized window from
 * GuiFX.fxml.
 */
package be.kuleuven.sbvrp.tools.gui;

import be.kuleuven.sbvrp.tools.TooltipHack;

import java.util.Locale;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class GuiFX extends Application {

    /**
     * Static because launch creates its own instance, so the paths cannot reach it through
     * instance fields.
     */
    static String problemString, solutionString;

    @Override
    public void start(Stage stage) throws Exception {
        Locale.setDefault(Locale.US);

        TooltipHack.setupCustomTooltipBehavior(50, 100000, 100);

        stage.setMaximized(true);
        // Closing the window exits the whole JVM.
        stage.setOnCloseRequest(event -> System.exit(0));

        FXMLLoader fxmlLoader = new FXMLLoader(GuiFX.class.getResource("GuiFX.fxml"));
        Parent root = fxmlLoader.load();
        Scene scene = new Scene(root);

        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        main(null, null);
    }

    public static void main() {
        main(null, null);
    }

    public static void main(String problem, String solution) {
        problemString = problem;
        solutionString = solution;

        // The paths are stored before launch, which does not return until the application exits.
        launch(null);
    }
}
