/*
 * An immutable chain of output pieces linked backwards. Appending returns a new token that points
 * to this one, so states share prefixes. EMPTY, a zero-bit token with no predecessor, roots every
 * chain.
 */
package codec;

import com.google.zxing.common.BitArray;

abstract class Token {
  final static Token EMPTY = new BitsToken(null, 0, 0);

  private final Token previous;

  Token(Token previous) {
    this.previous = previous;
  }

  abstract void write(BitArray buffer, byte[] input);

  final Token appendBits(int bitValue, int bitCount) {
    return new BitsToken(this, bitValue, bitCount);
  }

  final Token appendBinaryShift(int start, int byteCount) {
    return new BinaryShiftToken(this, start, byteCount);
  }

  final Token getPrevious() {
    return previous;
  }
}
