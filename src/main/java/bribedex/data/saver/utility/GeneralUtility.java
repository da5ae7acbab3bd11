package bribedex.data.saver.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

//=============================================================================
//*The General Class Utility
//=============================================================================
public class GeneralUtility {

    //=========================================================================
    //get the terms and conditions text from the assets
    //=========================================================================
    public static String getTerms(Context context) {
        AssetManager assets = context.getAssets();
        StringBuffer buf = new StringBuffer();
        // Each byte is cast to a char, so only single-byte text reads as written. On any error, the
        // text read so far is returned, which may be empty. The stream is closed either way.
        try (InputStream is = assets.open("content/Terms and Conditions.txt")) {
            int i = -1;
            while ((i = is.read()) != -1) {
                buf.append((char) i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    //=========================================================================
    //get a size in bytes formatted with its unit
    //=========================================================================
    public static String getSizeInfo(double speed) {
        // The units step by 1000. "##.##" prints at most two decimals and drops trailing zeros, so
        // 1,536,000 gives "1.54 MB".
        DecimalFormat destFormat = new DecimalFormat("##.##");
        String speedInfo = destFormat.format(speed) + " Bytes";
        if (speed >= 1000) {
            speed = speed / 1000.0;
            speedInfo = destFormat.format(speed) + " KB";
            if (speed >= 1000) {
                speed = speed / 1000.0;
                speedInfo = destFormat.format(speed) + " MB";
                // GB is the top unit, so 5,000,000,000,000 gives "5000 GB".
                if (speed >= 1000) {
                    speed = speed / 1000.0;
                    speedInfo = destFormat.format(speed) + " GB";
                }
            }
        }
        return speedInfo;
    }

    //=========================================================================
    //get the number part of a size in bytes, cut to two decimals
    //=========================================================================
    public static String getDataNumberInfo(double speed) {
        // This uses the same 1000 steps as getSizeInfo, so 1,536,000 gives 1.536.
        String speedInfo = String.valueOf(speed);
        if (speed >= 1000) {
            speed = speed / 1000.0;
            speedInfo = String.valueOf(speed);
            if (speed >= 1000) {
                speed = speed / 1000.0;
                speedInfo = String.valueOf(speed);
                if (speed >= 1000) {
                    speed = speed / 1000.0;
                    speedInfo = String.valueOf(speed);
                }
            }
        }
        // The value is cut, not rounded, to two decimals, so 1.536 gives "1.53". NaN or Infinity
        // text makes BigDecimal throw NumberFormatException.
        return new BigDecimal(speedInfo).setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    //=========================================================================
    //get the unit of a size in bytes
    //=========================================================================
    public static String getDataSizeInfo(double speed) {
        String speedInfo = "Bytes";
        // The unit steps up at 1000 of the current one, as in getDataNumberInfo beside it.
        if (speed >= 1000) {
            speed = speed / 1000.0;
            speedInfo = "KB";
            if (speed >= 1000) {
                speed = speed / 1000.0;
                speedInfo = "MB";
                if (speed >= 1000) {
                    speedInfo = "GB";
                }
            }
        }
        return speedInfo;
    }

}
