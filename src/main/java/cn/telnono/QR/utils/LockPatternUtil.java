/*
 * Reduces a drawn lock pattern to a fixed-length hex string through MD5.
 */
package cn.telnono.QR.utils;

import cn.telnono.QR.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtil {

    /**
     * Lower-case hex MD5 of the cells in drawing order, each cell taken as the byte
     * row * 3 + column.
     */
    public static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cells are numbered 0 to 8 row by row, e.g. row 1 column 2 is 5, so top-left, centre,
            // bottom-right becomes the bytes {0, 4, 8}.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(res);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The mask keeps each byte unsigned and %02x pads it to two digits, so the result
                // is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
