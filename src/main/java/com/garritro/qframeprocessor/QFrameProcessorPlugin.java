package com.garritro.qframeprocessor;

import androidx.camera.core.ImageProxy;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.zalterio.camera.frameprocessor.FrameProcessorPlugin;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.aruco.Aruco;
import org.opencv.aruco.Dictionary;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class QFrameProcessorPlugin extends FrameProcessorPlugin {
    public QFrameProcessorPlugin() {
        super("processFrame");
    }

    @Override
    public Object callback(ImageProxy image, Object[] params) {

        //getting the dictionary that contains the markers used
        Dictionary dictionary = Aruco.getPredefinedDictionary(Aruco.DICT_4X4_250);

        //corners of the ARMarkers detected from the input image
        List<Mat> corners = new ArrayList<>();

        //ids of the arUco codes
        Mat ids = new Mat();

        //converting the input image to Mat and storing the mat in inputMat
        Mat inputMat = new Mat();
        Utils.bitmapToMat(BitmapUtils.getBitmap(image), inputMat);

        //converting to grayscale for detection of markers
        Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2GRAY);

        //detecting the markers
        Aruco.detectMarkers(inputMat, dictionary, corners, ids);

        //creating the actual response to pass to JS
        WritableNativeArray visibleCards = new WritableNativeArray();
        WritableMap visibleCard;
        Mat corner;
        String optionString = "A";
        int[] coordinates;

        // Each detected marker is tested against the four orientations in order; the first whose
        // reference corner is top left wins, and a marker matching none is dropped.
        for(int i = 0; i < corners.size(); i++) {

            corner = corners.get(i);

            //option A: corner (0) is in the top left position
            //its x coordinate is below those of corners 1 and 2, its y coordinate below those of corners 2 and 3
            if(isTopLeft(corner, corner.get(0,0), 1, 2, 3)) {
                optionString = "A";
                coordinates = getMidpoint(corner, corner.get(0,0), 2, 2);
                // ids row i belongs to corners entry i, so the index must stay shared between the
                // two.
                visibleCard = getResponse(optionString, ids.get(i, 0)[0], coordinates[0], coordinates[1]);
                // The edge from the top left corner to the next corner must be near horizontal,
                // otherwise the card is discarded.
                boolean angleDetect = detectAngle(corner.get(0,0)[0], corner.get(0,0)[1], corner.get(0,1)[0], corner.get(0,1)[1]);
                if(angleDetect) {
                    visibleCards.pushMap(visibleCard);
                }
                continue;
            }

            //option B: corner (1) is in the top left position, checked against corners 2, 3 and 0
            if(isTopLeft(corner, corner.get(0,1), 2, 3, 0)) {
                optionString = "B";
                coordinates = getMidpoint(corner, corner.get(0,1), 3, 3);
                visibleCard = getResponse(optionString, ids.get(i, 0)[0], coordinates[0], coordinates[1]);
                boolean angleDetect = detectAngle(corner.get(0,1)[0], corner.get(0,1)[1], corner.get(0,2)[0], corner.get(0,2)[1]);
                if(angleDetect) {
                    visibleCards.pushMap(visibleCard);
                }
                continue;
            }

            //option C: corner (2) is in the top left position
            if(isTopLeft(corner, corner.get(0,2), 3, 0, 1)) {
                optionString = "C";
                coordinates = getMidpoint(corner, corner.get(0,2), 0, 0);
                visibleCard = getResponse(optionString, ids.get(i, 0)[0], coordinates[0], coordinates[1]);
                boolean angleDetect = detectAngle(corner.get(0,2)[0], corner.get(0,2)[1], corner.get(0,3)[0], corner.get(0,3)[1]);
                if(angleDetect) {
                    visibleCards.pushMap(visibleCard);
                }
                continue;
            }

            //option D: corner (3) is in the top left position
            if(isTopLeft(corner, corner.get(0,3), 0, 1, 2)) {
                optionString = "D";
                coordinates = getMidpoint(corner, corner.get(0,3), 1, 1);
                visibleCard = getResponse(optionString, ids.get(i, 0)[0], coordinates[0], coordinates[1]);
                boolean angleDetect = detectAngle(corner.get(0,3)[0], corner.get(0,3)[1], corner.get(0,0)[0], corner.get(0,0)[1]);
                if(angleDetect) {
                    visibleCards.pushMap(visibleCard);
                }
                continue;
            }
        }

        WritableMap result = new WritableNativeMap();
            // "found" is true only if at least one marker passed both the orientation and angle
            // checks.
            if(visibleCards.size() > 0) {
              result.putBoolean("found", true);
            } else {
              result.putBoolean("found", false);
            }

            result.putArray("allVisibleCards", visibleCards);

        inputMat.release();
        ids.release();
        for (Mat detected : corners) {
            detected.release();
        }

        return result;
    }

    /* isTopLeft() implementation
     *
     * @param : corner : the values of the current corner of the detected arUco in check
     *            x : the index of the corner being currently checked against
     *            y : same as x, only they work together
     *            z : same as x and y, only the three work together
     *
     * @returns: the boolean value of True if the current corner is in the top left position, False otherwise
     *
     */
    static boolean isTopLeft(Mat matCorner, double[] corner, int x, int y, int z) {
        double[] x_val = matCorner.get(0,x);
        double[] y_val = matCorner.get(0,y);
        double[] z_val = matCorner.get(0,z);
        // Strictly less than: a tie on either axis makes the test fail, so a perfectly rotated 45
        // degree marker may match no option.
        return (corner[0] < x_val[0]) && (corner[0] < y_val[0]) && (corner[1] < y_val[1]) && (corner[1] < z_val[1]);
    }

    /* getResponse() implementation
     *
     * @param : decidedCheck : the option (A, B, C or D) on the basis of what the check has found out.
     *         For eg: if top left corner is passed in the first check, the decidedCheck holds the string "A"
     *         id : the identifying id of the arUco detected in the input image
     *
     * @returns : a WriteableMap object that holds the key value pair
     *            for key, value of option - the user defined option the current corner corresponds to. If null, then none of the option checks passed
     *            for key, value of id - identifying id generated by the ARU Co for a particular marker (card).
     */
    static WritableNativeMap getResponse(String decidedCheck, double id, int posX, int posY) {
        boolean found = decidedCheck != null;
        WritableNativeMap response = new WritableNativeMap();
        // Callers here always pass a non-null option, so this map always reports found "YES" and
        // error "NO".
        String foundString = found ? "YES" : "NO";
        response.putString("found", foundString);
        String noError = found ? "NO" : "YES";
        response.putString("error", noError);
        response.putDouble("id", id);
        if(found) {
            response.putString("option", "ANSWER " + decidedCheck);
        } else {
            response.putInt("option", 0);
        }
        response.putInt("posX", posX);
        response.putInt("posY", posY);
        return response;
    }

    static int[] getMidpoint(Mat matCorner, double[] corner, int x, int y) {
        double[] x_val = matCorner.get(0,x);
        double[] y_val = matCorner.get(0,y);
        // Averages x with the second point and y with the third; with diagonal corners passed
        // twice, e.g. (10,20) and (30,60), the result is (20,40), truncated toward zero.
        int xNew = (int) ((corner[0] + x_val[0]) / 2);
        int yNew = (int) ((corner[1] + y_val[1]) / 2);
        return new int[]{xNew, yNew};
    }

    /* detectAngle() implementation
     *
     * @params : x1 and y1 : the x and y coordinates of the starting corner (0, 1, 2 or 3) using for length comparison
     *           x2 and y2 : the x and y coordinates of the ending corner for length comparison
     *
     * @returns : boolean
     *           true : when the angle between the two points (x1, y1) and (x2, y2) is in between 30 and -30 degrees.
     *           false : for all other cases
     *
     * @desc : this function calculates the angle between two points (x1, y1) and (x2, y2) and compares it to the succeeding's corner's coordinates.
     *         Detected marker must be parallel to the horizontal at ±30° angle.
     */
    static boolean detectAngle(double x1, double y1, double x2, double y2) {
        // slope that states parallel to horizontal at ±30° angle
        double slope = (y2-y1)/(x2-x1);
        // 0.578 is about tan 30°; a vertical edge gives an infinite slope and fails, and identical
        // points give NaN and fail.
        return slope > -0.578 && slope < 0.578;
    }
}
