/*
 * A token holding a fixed bit pattern; write appends the low bitCount bits of value.
 */
package codec;

import com.google.zxing.common.BitArray;

final class BitsToken extends Token {

	private final short value;
	private final short bitCount;

	@Override
	void write(BitArray buffer, byte[] input) {
		buffer.appendBits(value, bitCount);
	}

	BitsToken(Token previous, int value, int bitCount) {
		super(previous);
		this.value = (short) value;
		this.bitCount = (short) bitCount;
	}

	@Override
	public String toString() {
		// A marker bit above the value keeps leading zeros: value 5 with 5 bits gives 100101,
		// shown as <00101>.
		int markedValue = value & ((1 << bitCount) - 1) | (1 << bitCount);

		String binaryString = Integer.toBinaryString(markedValue);

		return "<" + binaryString.substring(1) + ">";
	}

}
