/*
 * Drives a JavaFX view that loads a vehicle routing problem and an optional solution, draws the
 * depot, swap locations and customers as shapes on a pane, draws each tour as a coloured polyline
 * and fills the statistic labels. Problems and solutions arrive through startup paths in GuiFX,
 * the three open actions or a file drop, and each of these calls showProblem before showSolution.
 * Both methods store their argument in a field and defer drawing with Platform.runLater, so the FX
 * thread redraws in posting order and tours use the scale computed for the current problem.
 * Resizing the pane redraws both from those fields.
 */
package be.kuleuven.sbvrp.tools.gui;

import be.kuleuven.sbvrp.tools.input.CustomerInput;
import be.kuleuven.sbvrp.tools.input.DepotInput;
import be.kuleuven.sbvrp.tools.input.LocationInput;
import be.kuleuven.sbvrp.tools.input.ProblemInput;
import be.kuleuven.sbvrp.tools.input.SwapLocationInput;
import be.kuleuven.sbvrp.tools.io.ProblemReader;
import be.kuleuven.sbvrp.tools.io.SolutionReader;
import be.kuleuven.sbvrp.tools.output.SolutionOutput;
import be.kuleuven.sbvrp.tools.output.TourStopOutput;
import be.kuleuven.sbvrp.tools.output.TrainTourOutput;
import be.kuleuven.sbvrp.tools.output.TruckTourOutput;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeType;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class GuiFXController implements Initializable {
    public Button  btnDir;
    public Button  btnVrp;
    public Button  btnCsv;
    public Label   lblTrailerUsage;
    public Label   lblTruckUsage;
    public Label   lblTruckKm;
    public Label   lblTruckHour;
    public Label   lblTruckOpTime;
    public Label   lblTraierKm;
    public Label   lblBodyCapacity;
    public Label   lblPark;
    public Label   lblSwap;
    public Label   lblExchange;
    public Label   lblPickup;
    private FileChooser      fileChooser;
    private DirectoryChooser directoryChooser;
    public  Pane             shapePane;
    public Label lblNcust;
    public Label lblNonlyTruck;
    public Label lblNonlyTrain;
    public Label lblNtruckTrain;
    public Label lblNswap;

    /**
     * Shared generator that getRandomColor reseeds before every use, so its construction seed
     * never affects the colours and a tour's colour depends only on its index.
     */
    private static final Random random            = new Random(20);
    /**
     * Sizes below are in pane pixels, not problem coordinates; customerDotSizeOver is the radius a
     * circular customer grows to under the mouse.
     */
    private static final double depotSize         = 10;
    private static final double customerDotSize   = 3;
    private static final double customerDotSizeOver     = 6;
    private static final double customerSquareSize= 6;
    private static final double customerSquareSizeOver= 12;
    private static final double swapSize          = 10;

    public Label lblTotalCost;
    public Label lblUsub;
    public Label lblUtrail;
    public Label lblUveh;
    public Label lblUbody;
    public Label lblUcost;
    public Label lblDtot;
    public Label lblDtrail;
    public Label lblDcost;
    public Label lblTtot;
    public Label lblTtrail;
    public Label lblTcost;

    /**
     * locationGroup holds the depot, swap and customer shapes, tourGroup holds the tour polylines,
     * and tourLines mirrors tourGroup's children and is cleared with it.
     */
    private Group locationGroup;
    private Group tourGroup;
    private ArrayList<Polyline> tourLines = new ArrayList<>();
    /**
     * Scale state written by showProblem and read by toX and toY: the centre of the locations'
     * bounding box in problem units and the pixels per problem unit.
     */
    private double xCenter, yCenter, factor;

    /**
     * Currently shown problem and solution; either may be null, and the resize listeners redraw
     * from these fields.
     */
    private ProblemInput problem;
    private SolutionOutput solution;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        tourGroup = new Group();
        locationGroup = new Group();
        // tourGroup is added first so the location shapes are painted over the tour lines.
        shapePane.getChildren().addAll(tourGroup, locationGroup);

        DropShadow ds = new DropShadow();
        ds.setOffsetX(1.0);
        ds.setOffsetY(2.0);
        ds.setRadius(3.0);
        ds.setColor(Color.rgb(50, 50, 50, 0.7));

        // Any size change recomputes the scale and redraws everything; both calls accept null and
        // then only reset the labels.
        shapePane.widthProperty().addListener((obs, oldValue, newValue) -> {showProblem(problem); showSolution(solution);});
        shapePane.heightProperty().addListener((obs, oldValue, newValue) -> {showProblem(problem); showSolution(solution);});

        shapePane.setOnMouseClicked(me -> {
            if (problem!=null && me.getClickCount()==2) {
            }
        });

        BooleanProperty isDragging = new SimpleBooleanProperty(false);

        shapePane.addEventHandler(MouseEvent.MOUSE_CLICKED, me -> {
            isDragging.set(false);
        });

        shapePane.addEventHandler(MouseEvent.DRAG_DETECTED, me -> {
            isDragging.set(true);
        });
        // Dropping files on the pane works as an alternative to the open buttons.
        shapePane.setOnDragOver(evt -> onDragOver(evt));
        shapePane.setOnDragDropped(evt -> onDragDropped(evt));

        fileChooser = new FileChooser();
        // Both choosers start in the working directory, and the open actions then point each one
        // at the last location used.
        fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        Tooltip.install(btnDir, new Tooltip("Open problem instance in the challenge format (directory)"));
        Tooltip.install(btnVrp, new Tooltip("Open problem instance in the compact format (.vrp file)"));
        Tooltip.install(btnCsv, new Tooltip("Open solution file (.csv file)"));

        // A path handed over through GuiFX is loaded at startup, and a solution path given with it
        // takes precedence over the guessed one.
        if (GuiFX.problemString!=null) {
            ProblemInput problem = ProblemReader.readProblem(GuiFX.problemString);
            // A null result from readProblem leaves the view empty and skips any solution.
            if (problem!=null) {
                showProblem(problem);
                if (GuiFX.solutionString != null) {
                    SolutionOutput solution = SolutionReader.read(problem, GuiFX.solutionString);
                    showSolution(solution);
                } else {
                    File trySolFile;
                    // Guesses a solution next to the problem: for a .vrp file the trailing ".vrp" of
                    // the absolute path becomes ".csv" (/data/a.vrp gives /data/a.csv), and for an
                    // instance directory it looks for Solution.csv inside it.
                    if (GuiFX.problemString.endsWith(".vrp")) trySolFile = new File(new File(GuiFX.problemString).getAbsolutePath().replaceAll("\\.vrp$", ".csv"));
                    else trySolFile = new File(new File(GuiFX.problemString).getAbsolutePath() + "/Solution.csv");
                    if (trySolFile.exists()) {
                        SolutionOutput solution = SolutionReader.read(problem, trySolFile.getAbsolutePath());
                        showSolution(solution);
                    }
                }
            }
        }
    }

    /**
     * Offers COPY only when the drag carries files; anything else is consumed without accepting,
     * so no drop follows.
     */
    private void onDragOver(DragEvent evt) {
        Dragboard db = evt.getDragboard();
        if (db.hasFiles()) {
            evt.acceptTransferModes(TransferMode.COPY);
        } else {
            evt.consume();
        }
    }
    /**
     * Reads the dropped files as a problem, a solution or both, then loads them. A single
     * unrecognised file, two files with no .csv among them, or more than two files raise
     * IllegalArgumentException before the drop is marked complete.
     */
    private void onDragDropped(DragEvent evt) {
        Dragboard db = evt.getDragboard();
        boolean success = false;
        if (db.hasFiles()) {
            success = true;
            List<File> files = db.getFiles();
            File problemFile=null, solutionFile=null;
            if (files.size()==1) {
                File file = files.get(0);
                // A directory or .vrp file counts as a problem, and its companion solution is
                // guessed by the same rule as at startup and used only if it exists.
                if (file.isDirectory() || file.getName().endsWith(".vrp")) {
                    problemFile = file;
                    File trySolFile = null;
                    if (file.getName().endsWith(".vrp")) trySolFile = new File(file.getAbsolutePath().replaceAll("\\.vrp$", ".csv"));
                    else trySolFile = new File(file.getAbsolutePath() + "/Solution.csv");
                    if (trySolFile.exists()) solutionFile = trySolFile;
                } else if (file.getName().endsWith(".csv")) {
                    solutionFile = file;
                } else throw new IllegalArgumentException("No problem or solution file found");
            } else if (files.size()==2) {
                // With two files, whichever name ends in .csv is the solution and the other is
                // taken as the problem without checking its form.
                if (files.get(0).getName().endsWith(".csv")) {
                    problemFile = files.get(1);
                    solutionFile = files.get(0);
                } else if (files.get(1).getName().endsWith(".csv")) {
                    problemFile = files.get(0);
                    solutionFile = files.get(1);
                } else throw new IllegalArgumentException("No solution file found");
            } else throw new IllegalArgumentException("Drop a problem/solution file or both");

            if (problemFile!=null) {
                ProblemInput problem = ProblemReader.readProblem(problemFile.getPath());
                showProblem(problem);
                showSolution(null);
            }
            // this.problem already holds the newly dropped problem here, because showProblem
            // assigns the field before deferring its drawing; if no problem has ever been loaded,
            // the solution is ignored.
            if (this.problem!=null && solutionFile!=null) {
                SolutionOutput solution = SolutionReader.read(this.problem, solutionFile.getPath());
                showSolution(solution);
            }
        }
        // success is true whenever files were present, even if nothing could be loaded from them.
        evt.setDropCompleted(success);
        evt.consume();
    }

    /**
     * Loads an instance directory and points the file chooser into it for the next open.
     */
    public void openProblemDir() {
        File result = directoryChooser.showDialog(null);
        if (result != null) {
            ProblemInput problem = ProblemReader.readProblem(result.getPath());
            showProblem(problem);
            showSolution(null);
            fileChooser.setInitialDirectory(result);
        }
    }

    /**
     * Loads a problem file and points the directory chooser at its folder.
     */
    public void openProblemFile() {
        File result = fileChooser.showOpenDialog(null);
        if (result != null) {
            ProblemInput problem = ProblemReader.readProblem(result.getPath());
            showProblem(problem);
            showSolution(null);
            directoryChooser.setInitialDirectory(result.getParentFile());
        }
    }

    /**
     * Does nothing unless a problem is shown, since SolutionReader.read needs the problem.
     */
    public void openSolution() {
        if (problem!=null) {
            File result = fileChooser.showOpenDialog(null);
            if (result != null) {
                SolutionOutput solution = SolutionReader.read(problem, result.getPath());
                showSolution(solution);
                directoryChooser.setInitialDirectory(result.getParentFile());
            }
        }
    }

    /**
     * Stores p, then on the FX thread clears both groups, refreshes the problem labels and, for a
     * non-null problem, recomputes the scale and redraws all locations. Clearing tourGroup removes
     * stale tours; the solution field is kept, so a later showSolution or a resize redraws it.
     */
    private void showProblem(ProblemInput p) {
        problem = p;
        Platform.runLater(() -> {
            locationGroup.getChildren().clear();
            tourGroup.getChildren().clear();

            setProblemInfo(problem);

            if (problem != null) {

                ArrayList<Float> x = new ArrayList<>(), y = new ArrayList<>();
                // Null entries in p.locations are skipped when measuring the bounding box; if none
                // remain, Collections.min throws NoSuchElementException.
                for (LocationInput li : p.locations) if (li!=null) {
                    x.add(li.x);
                    y.add(li.y);
                }

                double margin = 50;
                double minX = Collections.min(x);
                double maxX = Collections.max(x);
                double minY = Collections.min(y);
                double maxY = Collections.max(y);
                double xInterval = maxX - minX;
                double yInterval = maxY - minY;
                double xyRatio = xInterval / yInterval;
                // The 50-pixel margin is subtracted from each pane dimension, which leaves about
                // 25 pixels on each side.
                double windowRatio = (shapePane.getWidth() - margin) / (shapePane.getHeight() - margin);
                xCenter = (minX + maxX) / 2;
                yCenter = (minY + maxY) / 2;

                // Fits the tighter axis, so width sets the factor when the data is relatively
                // wider than the pane. Example: a pane of 850 by 450 gives windowRatio 800/400 =
                // 2; locations spanning 0..100 on both axes give xyRatio 1, so factor = 400/100 =
                // 4, and toX maps 0 to 225 and 100 to 625.
                if (xyRatio > windowRatio) factor = (shapePane.getWidth() - margin) / xInterval;
                else factor = (shapePane.getHeight() - margin) / yInterval;


                // Customers are added first, then swap locations, then the depot, so the depot is
                // drawn on top where shapes overlap.
                for (CustomerInput vc : problem.customers) {
                    Shape c = createCustomer(vc);
                    Tooltip.install(c, new Tooltip(
                            "Customer\n" +
                                    "Name: " + vc.location.name + "\n" +
                                    "demand: " + vc.demand + "\n" +
                                    "Truck: "+vc.truckPossible+"\n"+
                                    "Train: "+vc.trainPossible));
                    locationGroup.getChildren().add(c);
                }
                for (SwapLocationInput sl : problem.swapLocations) {
                    Polygon pol = createSwap(sl);
                    Tooltip.install(pol, new Tooltip(
                        "Swap location\n" +
                        "Name: " + sl.location.name + ""));
                    locationGroup.getChildren().add(pol);
                }
                Rectangle r = createDepot(problem.depotInput);
                Tooltip.install(r, new Tooltip(
                        "Depot\n" +
                                "Name: " + problem.depotInput.location.name + ""));
                locationGroup.getChildren().add(r);
            }
        });
    }

    /**
     * Stores s and, on the FX thread, refreshes the solution labels and rebuilds one polyline per
     * tour. The tour index selects the colour, and train tours go to the TrainTourOutput overload
     * through asTrain.
     */
    private void showSolution(SolutionOutput s) {
        solution = s;
        Platform.runLater(() -> {
            setSolutionInfo(solution);
            tourGroup.getChildren().clear();
            tourLines.clear();

            if (s != null) {

                for (int i = 0; i < solution.size(); ++i) {
                    TruckTourOutput tour = solution.tours.get(i);
                    Polyline pl = tour.isTrain() ? createTour(tour.asTrain(), i) : createTour(tour, i);
                    tourGroup.getChildren().add(pl);
                    tourLines.add(pl);
                }
            }
        });
    }

    /**
     * Maps a problem coordinate to pane pixels around the pane centre using the scale from
     * showProblem; y is not flipped, so larger y values appear lower on screen.
     */
    private double toX(double x) {
        return (x - xCenter) * factor + shapePane.getWidth()/2;
    }
    private double toY(double y) {
        return (y - yCenter) * factor + shapePane.getHeight()/2;
    }

    /**
     * Shows "-" in every field when there is no problem; otherwise zero counts and zero costs also
     * display as "-".
     */
    private void setProblemInfo(ProblemInput problem) {
        if (problem==null) {
            lblNcust.setText("-");
            lblNonlyTruck.setText("-");
            lblNonlyTrain.setText("-");
            lblNtruckTrain.setText("-");
            lblNswap.setText("-");
            lblTruckUsage.setText("-");
            lblTruckKm.setText("-");
            lblTruckHour.setText("-");
            lblTruckOpTime.setText("-");
            lblTrailerUsage.setText("-");
            lblTraierKm.setText("-");
            lblBodyCapacity.setText("-");
            lblPark.setText("-");
            lblSwap.setText("-");
            lblExchange.setText("-");
            lblPickup.setText("-");
        } else {
            lblNcust.setText(""+problem.customers.length);
            lblNonlyTruck.setText(""+(problem.customersOnlyTruck.length==0 ?"-":problem.customersOnlyTruck.length));
            lblNonlyTrain.setText(""+(problem.customersOnlyTrain.length==0 ?"-":problem.customersOnlyTrain.length));
            lblNtruckTrain.setText(""+(problem.customersBoth.length==0 ?"-":problem.customersBoth.length));
            lblNswap.setText(""+problem.swapLocations.length);
            lblTruckUsage.setText(""+(problem.truckCostPerUsage==0 ?"-": String.format("%.1f", problem.truckCostPerUsage)));
            // Costs stored per meter and per second are shown per kilometre and per hour: 0.002
            // per meter shows as 2.0, and 0.001 per second shows as 3.6.
            lblTruckKm.setText(""+(problem.truckCostPerMeter==0 ?"-": String.format("%.1f", problem.truckCostPerMeter *1000)));
            lblTruckHour.setText(""+(problem.truckCostPerSecond==0 ?"-": String.format("%.1f", problem.truckCostPerSecond *3600)));
            lblTruckOpTime.setText(""+(problem.truckOperatingTime==10000 ?"-":problem.truckOperatingTime));
            lblTrailerUsage.setText(""+(problem.trailerCostPerUsage==0 ?"-": String.format("%.1f", problem.trailerCostPerUsage)));
            lblTraierKm.setText(""+(problem.trailerCostPerMeter==0 ?"-": String.format("%.1f", problem.trailerCostPerMeter *1000)));
            lblBodyCapacity.setText(""+problem.bodyCapacity);
            // Swap action times come from the SwapAction constants, not from the loaded instance.
            lblPark.setText(""+(ProblemInput.SwapAction.PARK.time==0 ?"-":ProblemInput.SwapAction.PARK.time));
            lblSwap.setText(""+(ProblemInput.SwapAction.SWAP.time==0 ?"-":ProblemInput.SwapAction.SWAP.time));
            lblExchange.setText(""+(ProblemInput.SwapAction.EXCHANGE.time==0 ?"-":ProblemInput.SwapAction.EXCHANGE.time));
            lblPickup.setText(""+(ProblemInput.SwapAction.PICKUP.time==0 ?"-":ProblemInput.SwapAction.PICKUP.time));
        }
    }

    void setSolutionInfo(SolutionOutput solution) {
        if (solution!=null) {
            lblUveh.setText(solution.size()+"");
            lblUtrail.setText(solution.trains+"");
            // The body count is vehicles plus trains, so 12 tours of which 3 are trains show 15.
            lblUbody.setText((solution.size()+solution.trains)+"");
            lblUsub.setText(solution.subTours+"");
            lblUcost.setText(String.format("%.2f", solution.usageCost));
            lblDtot.setText(String.format("%.2f", solution.distance));
            lblDtrail.setText(String.format("%.2f", solution.distanceWithTrailer));
            lblDcost.setText(String.format("%.2f", solution.distanceCost));
            lblTtot.setText(String.format("%.2f", solution.time));
            lblTtrail.setText(String.format("%.2f", solution.timeWithTrailer));
            lblTcost.setText(String.format("%.2f", solution.timeCost));
            lblTotalCost.setText(String.format("%.2f", solution.cost));
        } else {
            lblUveh.setText("-");
            lblUtrail.setText("-");
            lblUbody.setText("-");
            lblUsub.setText("-");
            lblUcost.setText("-");
            lblDtot.setText("-");
            lblDtrail.setText("-");
            lblDcost.setText("-");
            lblTtot.setText("-");
            lblTtrail.setText("-");
            lblTcost.setText("-");
            lblTotalCost.setText("-");
        }
    }

    /**
     * Draws the depot as a black square of depotSize pixels centred on its mapped position.
     */
    public Rectangle createDepot(DepotInput depot) {
        Rectangle r = new Rectangle(toX(depot.location.x)-depotSize/2, toY(depot.location.y)-depotSize/2, depotSize, depotSize);
        r.setFill(Color.BLACK);
        r.setStroke(Color.WHITE);
        return r;
    }

    /**
     * Draws a swap location as a triangle swapSize wide and high with its apex pointing up, since
     * pane y grows downward.
     */
    public Polygon createSwap(SwapLocationInput swap) {
        double x = swap.location.x, y = swap.location.y;
        Polygon p = new Polygon(new double[]{toX(x)-swapSize/2, toY(y)+swapSize/2, toX(x), toY(y)-swapSize/2, toX(x)+swapSize/2, toY(y)+swapSize/2});
        p.setFill(Color.DARKMAGENTA);
        p.setStroke(Color.WHITE);
        p.setStrokeWidth(1);
        return p;
    }

    /**
     * A customer whose train flag is false gets a red square; any other customer gets a circle,
     * green with a white outer stroke when a truck may also serve it, or white with a red inner
     * stroke when only a train may.
     */
    public Shape createCustomer(CustomerInput customer) {
        if (!customer.trainPossible) { // truck-only customer
            Rectangle r = new Rectangle(toX(customer.location.x)-customerSquareSize/2, toY(customer.location.y)-customerSquareSize/2, customerSquareSize, customerSquareSize);
            r.setFill(Color.RED);
            r.setStroke(Color.WHITE);
            r.setStrokeType(StrokeType.OUTSIDE);
            r.setStrokeWidth(1);
            return r;
        } else {
            // The constructor centre is replaced by the mapped pane coordinates just below.
            Circle c = new Circle(customer.location.x, customer.location.y, customerDotSize);
            c.setCenterX(toX(customer.location.x));
            c.setCenterY(toY(customer.location.y));
            c.setOnMouseEntered(me -> c.setRadius(customerDotSizeOver));
            c.setOnMouseExited(me -> c.setRadius(customerDotSize));

            c.setFill(customer.truckPossible ? Color.GREEN : Color.WHITE);
            c.setStroke(customer.truckPossible ? Color.WHITE : Color.RED);
            c.setStrokeType(customer.truckPossible ? StrokeType.OUTSIDE : StrokeType.INSIDE);
            c.setStrokeWidth(1);

            return c;
        }
    }

    /**
     * Connects the stops in tour order with a polyline in the colour for index id, and hovering
     * widens the stroke from 1 to 3. Both fill colours have zero opacity, so only the stroke is
     * visible. The tooltip lists the stop count and each stop name.
     */
    public Polyline createTour(TruckTourOutput tour, int id) {
        Polyline p = new Polyline();
        for (TourStopOutput tso : tour) p.getPoints().addAll(toX(tso.location.x), toY(tso.location.y));

        Color strokeColor = getRandomColor(id);
        Color fillColor = strokeColor.deriveColor(1, 1, 1, 0.00);
        Color fillEmptyColor = strokeColor.deriveColor(1, 1, 1, 0.0);

        p.setStrokeWidth(1);
        p.setStroke(strokeColor);
        p.setFill(fillEmptyColor);

        p.setOnMouseEntered(me -> {
            p.setFill(fillColor);
            p.setStrokeWidth(3);
        });

        p.setOnMouseExited(me -> {
            p.setFill(fillEmptyColor);
            p.setStrokeWidth(1);
        });

        String toolTipString = "Truck > " + tour.size() + " stops:";
        for (TourStopOutput tso : tour) toolTipString += "\n" + tso.location.name;
        Tooltip.install(p, new Tooltip(toolTipString));
        return p;
    }

    /**
     * Draws the same way as the truck version; the tooltip prefixes depot and swap stops with "--
     * ".
     */
    public Polyline createTour(TrainTourOutput tour, int id) {
        Polyline p = new Polyline();
        for (TourStopOutput tso : tour) p.getPoints().addAll(toX(tso.location.x), toY(tso.location.y));

        Color strokeColor = getRandomColor(id);
        Color fillColor = strokeColor.deriveColor(1, 1, 1, 0);
        Color fillEmptyColor = strokeColor.deriveColor(1, 1, 1, 0);

        p.setStrokeWidth(1);
        p.setStroke(strokeColor);
        p.setFill(fillEmptyColor);

        p.setStroke(strokeColor);
        p.setFill(fillEmptyColor);

        p.setOnMouseEntered(me -> {
            p.setStrokeWidth(3);
            p.setFill(fillColor);
        });

        p.setOnMouseExited(me -> {
            p.setFill(fillEmptyColor);
            p.setStrokeWidth(1);
        });
        String toolTipString = "Train > " + tour.size() + " stops:";
        for (TourStopOutput tso : tour) {
            toolTipString += "\n" + ((tso.type == TourStopOutput.StopType.DEPOT || tso.type == TourStopOutput.StopType.SWAP) ? "-- " : "") + tso.location.name;
        }

        Tooltip.install(p, new Tooltip(toolTipString));
        return p;
    }

    /**
     * Reseeds the shared generator with seed + 20 and draws one hue in 0..359, so the same tour
     * index always gets the same colour across redraws, at full saturation and brightness 0.7.
     */
    private Color getRandomColor(int seed) {
        random.setSeed(seed + 20);
        double h = random.nextInt(360);   // 0-360
        double s = 1;                     // 0-1
        double l = 0.7;                   // 0-1
        return Color.hsb(h, s, l);
    }
}
