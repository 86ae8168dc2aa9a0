/*
 * Part of the stand-in for the QR server (see QrServer): the pictures it makes, a placeholder seal
 * image for seals the app creates without one, and the PNG of a QR code the app shows.
 */
package qrserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * PNG images, as bytes.
 */
final class Images {

    private Images() {
    }

    /**
     * A plain round red seal with a star, on a transparent background.
     */
    static byte[] seal() throws Exception {
        int size = 240;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.setStroke(new BasicStroke(10));
        g.drawOval(10, 10, size - 20, size - 20);
        g.setStroke(new BasicStroke(3));
        g.drawOval(28, 28, size - 56, size - 56);
        Polygon star = new Polygon();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 50 : 20;
            double a = Math.PI / 5 * i - Math.PI / 2;
            star.addPoint((int) Math.round(size / 2 + r * Math.cos(a)), (int) Math.round(size / 2 + r * Math.sin(a)));
        }
        g.fillPolygon(star);
        g.dispose();
        return png(image);
    }

    /**
     * A black-on-white QR code of text.
     */
    static byte[] qrCode(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360, hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
