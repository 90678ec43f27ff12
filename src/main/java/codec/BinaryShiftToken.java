package codec;

import com.google.zxing.common.BitArray;

final class BinaryShiftToken extends Token {

	private final int start;
	private final int byteCount;

	BinaryShiftToken(Token previous, int start, int byteCount) {
		super(previous);
		this.start = start;
		this.byteCount = byteCount;
	}

	/**
	 * B/S (31, 5 bits) and the run length precede the first byte. Runs over 62 bytes write
	 * byteCount-31 in 16 bits; shorter ones write up to 31 in 5 bits, and a run of 32..62 bytes
	 * starts a second B/S before byte 31 with the remaining byteCount-31.
	 */
	@Override
	void write(BitArray buffer, byte[] input) {
		for (int i = 0; i < byteCount; i++) {
			if (i == 0 || (i == 31 && byteCount <= 62)) {
				buffer.appendBits(31, 5);
				if (byteCount > 62) {
					buffer.appendBits(byteCount - 31, 16);
				} else if (i == 0) {
					buffer.appendBits(Math.min(byteCount, 31), 5);
				} else {
					buffer.appendBits(byteCount - 31, 5);
				}
			}
			buffer.appendBits(input[start + i], 8);
		}
	}

}
