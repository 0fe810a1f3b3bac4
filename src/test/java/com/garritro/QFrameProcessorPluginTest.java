/*
 * Draws six ArUco markers at known places and angles, runs the "processFrame" plugin on the frame,
 * and checks what it reports. For each reported card it checks the answer option derived from the
 * marker's rotation and the card's centre.
 */
package com.garritro;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.WritableNativeMap;
import com.zalterio.camera.frameprocessor.FrameProcessorPlugin;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CvTestRunner.class)
public class QFrameProcessorPluginTest {
    @Test
    public void processFrameGivesOptionIdAndCentreOfLevelCards() {
        MainApplication.instanceManager.createReactContextInBackground();
        // {id, left, top, degrees}: turned 0, 90, 180, -90 give options A, B, C, D; 20 degrees
        // still reads as A; 35 degrees is too steep and is dropped.
        int[][] cards = {{1, 20, 20, 0}, {2, 180, 20, 90}, {3, 340, 20, 180}, {4, 20, 200, -90}, {5, 180, 200, 20}, {6, 340, 200, 35}};
        Map<String, Object> result = ((WritableNativeMap) FrameProcessorPlugin.getPlugin("processFrame")
                .callback(Host.markerFrame(cards), null)).toHashMap();
        assertEquals(true, result.get("found"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> visible = (List<Map<String, Object>>) result.get("allVisibleCards");
        // Six markers were drawn, but only five are expected, since the 35-degree marker is
        // dropped.
        assertEquals(5, visible.size());
        for (Map<String, Object> card : visible) {
            // The id comes back as a double, and id - 1 indexes the drawn markers.
            int[] expected = cards[(int) (double) card.get("id") - 1];
            // Indexing "-ABCDA" by id gives A, B, C, D for ids 1 to 4 and A for id 5, the marker
            // at 20 degrees.
            assertEquals("ANSWER " + "-ABCDA".charAt(expected[0]), card.get("option"));
            // Each marker is centred in a 120 px square, so its centre is left + 60 and top + 60,
            // within 2 px.
            assertEquals(expected[1] + 60, (int) card.get("posX"), 2);
            assertEquals(expected[2] + 60, (int) card.get("posY"), 2);
        }
    }
}
