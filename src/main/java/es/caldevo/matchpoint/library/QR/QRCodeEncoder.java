/*
 * Turns a text into a square barcode Bitmap with ZXing. The constructor fixes the content, format
 * and size, and encodeAsBitmap does all the work in one call.
 */
package es.caldevo.matchpoint.library.QR;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/** Draws a text as a square barcode image (a QR code when the format is QR_CODE). */
public class QRCodeEncoder {

    private final String contenido;
    private final BarcodeFormat formato;
    private final int dimension;

    /** Only the text type is known: the data is encoded as given; the bundle (other types' data) is not read. */
    public QRCodeEncoder(String datos, Bundle bundle, String tipo, String formato, int dimension) {
        this.contenido = datos;
        // valueOf needs the exact enum name, for example "QR_CODE". An unknown name throws
        // IllegalArgumentException here, before any encoding.
        this.formato = BarcodeFormat.valueOf(formato);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> pistas = new EnumMap<>(EncodeHintType.class);
        // Declaring UTF-8 lets accented and other non-ASCII text encode as its UTF-8 bytes.
        pistas.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matriz = new MultiFormatWriter().encode(contenido, formato, dimension, dimension, pistas);
        // Width and height come from the matrix, not from dimension, because the writer may return
        // a different size.
        int ancho = matriz.getWidth(), alto = matriz.getHeight();
        int[] pixeles = new int[ancho * alto];
        // Fills the array row by row: pixel (x, y) lands at y * ancho + x, so with ancho 200 the
        // pixel (3, 1) goes to index 203. Set bits become black and clear bits white.
        for (int y = 0; y < alto; y++)
            for (int x = 0; x < ancho; x++)
                pixeles[y * ancho + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        imagen.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        return imagen;
    }
}
