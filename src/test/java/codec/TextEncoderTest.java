/*
 * Runs TextEncoder over three Latin-1 texts and requires both that zxing's Aztec Decoder turns its
 * bits back into the same text and that it uses exactly as many bits as zxing's HighLevelEncoder
 * on the same bytes.
 */
package codec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.encoder.HighLevelEncoder;
import com.google.zxing.common.BitArray;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TextEncoderTest {

    @Test
    public void encodesTextInAsFewBitsAsZxingAndDecodesBack() throws Exception {
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < 70; i++) {
            // Cycles through twenty characters from 0xC0 upward; its first 40 give a binary run in
            // the 32..62 range, all 70 one over 62.
            run.append((char) (0xC0 + i % 20));
        }
        // Every mode, the punct pairs ". ", CR LF, ": ", ", ", and binary runs of 1..31, 32..62 and over 62 bytes.
        String[] texts = { "Hello World. Sofa 42\r\nPRICE: 3,50 \u00e9t\u00e9 @home",
            "Sofa " + run.substring(0, 40) + " 42", "Sofa " + run + " 42" };
        for (String text : texts) {
            // ISO-8859-1 maps each of these characters to a single byte, so the byte count equals
            // the character count.
            byte[] input = text.getBytes(StandardCharsets.ISO_8859_1);
            BitArray bits = new TextEncoder(input).encode();
            boolean[] decoded = new boolean[bits.getSize()];
            for (int i = 0; i < decoded.length; i++) {
                decoded[i] = bits.get(i);
            }
            assertEquals(text, Decoder.highLevelDecode(decoded));
            // An equal size means TextEncoder spends neither more nor fewer bits than zxing's
            // encoder.
            assertEquals(new HighLevelEncoder(input).encode().getSize(), bits.getSize());
        }
    }
}
