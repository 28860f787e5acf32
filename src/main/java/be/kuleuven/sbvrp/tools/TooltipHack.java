/*
 * Makes every tooltip of the application use the given timings. Since JavaFX 9 a Tooltip takes
 * its show delay, show duration and hide delay from the CSS properties -fx-show-delay,
 * -fx-show-duration and -fx-hide-delay, so a user-agent stylesheet that imports Modena and adds a
 * .tooltip rule with these values is set for the whole application.
 */
package be.kuleuven.sbvrp.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.application.Application;
import javafx.scene.control.Tooltip;

public class TooltipHack {

    /**
     * Times in milliseconds: the delay before a tooltip opens once the mouse rests on its node, how
     * long it stays open, and the delay before it closes once the mouse leaves.
     */
    public static void setupCustomTooltipBehavior(int openDelay, int visibleDuration, int closeDelay) {
        String modena = Tooltip.class.getResource("/com/sun/javafx/scene/control/skin/modena/modena.css").toExternalForm();
        String css = "@import url(\"" + modena + "\");\n"
                + ".tooltip { -fx-show-delay: " + openDelay + "ms; -fx-show-duration: " + visibleDuration + "ms; -fx-hide-delay: " + closeDelay + "ms; }\n";
        // The stylesheet is handed over as a data URI, which JavaFX reads like any stylesheet URL.
        Application.setUserAgentStylesheet("data:text/css;base64," + Base64.getEncoder().encodeToString(css.getBytes(StandardCharsets.UTF_8)));
    }
}
