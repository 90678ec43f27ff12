/*
 * Immutable search state for the text encoder: the mode index, the pending byte-run length, the
 * bits spent so far and the token chain that produces them. Each transition returns a new state
 * that shares the old chain, and toBits writes the chosen final state.
 */
package codec;

import java.util.Deque;
import java.util.LinkedList;

import com.google.zxing.common.BitArray;

final class EncodingState {

	private final int mode;
	private final int bytes;
	private final int bits;
	private final Token token;

	static final EncodingState INITIAL = new EncodingState(Token.EMPTY, 0, 0, 0);

	private EncodingState(Token token, int mode, int bytes, int bits) {
		this.token = token;
		this.mode = mode;
		this.bytes = bytes;
		this.bits = bits;
	}

	EncodingState appendChar(int pos) {
		Token newToken = token;
		int newMode = mode;
		int newBits = bits;
		// From DIGIT or PUNCT the state latches to UPPER before taking the byte, paying that
		// latch's bits.
		if ((newMode == 4) || (newMode == 2)) {
			int latch = TextEncoder.LATCH_COSTS[newMode][0];
			int latchBits = latch >> 16;
			int latchCode = latch & 0xFFFF;
			newToken = newToken.appendBits(latchCode, latchBits);
			newBits += latchBits;
			newMode = 0;
		}
		int newBytes = bytes;
		
		// The 1st and 32nd bytes of a run cost 18 bits, the 63rd costs 9, and any other costs 8;
		// three bytes from an empty run cost 18+8+8=34.
		if (newBytes == 0 || newBytes == 31) {
			newBits += 18;
		} else if (newBytes == 62) {
			newBits += 9;
		} else {
			newBits += 8;
		}
		newBytes += 1;
		
		EncodingState newState = new EncodingState(newToken, newMode, newBytes, newBits);
		if (newState.bytes == 2078) {
			newState = newState.flushShift(pos + 1);
		}
		return newState;
	}

	/**
	 * Closes the pending run as one token that starts bytes positions before pos; its bits were
	 * already counted as the bytes were added.
	 */
	EncodingState flushShift(int pos) {
		if (bytes == 0) {
			return this;
		}
		Token newToken = token.appendBinaryShift(pos - bytes, bytes);
		return new EncodingState(newToken, mode, 0, bits);
	}

	int getBytes() {
		return bytes;
	}

	int getBits() {
		return bits;
	}

	int getMode() {
		return mode;
	}

	boolean dominates(EncodingState other) {
		// Example: UPPER at 20 bits against LOWER at 26 pays a 5-bit latch, and 25 ≤ 26, so it
		// dominates. A run that is empty or longer than the other's non-empty run adds 10.
		int mycost = bits + (TextEncoder.LATCH_COSTS[mode][other.mode] >> 16);
		if ((other.bytes > 0) && ((bytes == 0) || (bytes > other.bytes))) {
			mycost += 10;
		}
		return mycost <= other.bits;
	}

	EncodingState latchTo(int toMode, int value) {
		//Latch and shift values are packed into a single value
		//top 16-bits = # of bits, lower 16-bits = the value
		int newBits = bits;
		Token newToken = token;
		int fromMode = mode;
		if (toMode != fromMode) {
			int latch = TextEncoder.LATCH_COSTS[fromMode][toMode];
			int latchBits = latch >> 16;
			int latchCode = latch & 0xFFFF;
			newToken = newToken.appendBits(latchCode, latchBits);
			newBits += latchBits;
		}
		int codeBits = toMode == 2 ? 4 : 5;
		newToken = newToken.appendBits(value, codeBits);
		return new EncodingState(newToken, toMode, 0, newBits + codeBits);
	}

	EncodingState shiftTo(int toMode, int value) {
		Token newToken = token;
		// The mode is kept, so only the one shifted character leaves it.
		int shiftBits = mode == 2 ? 4 : 5;
		int shiftCode = TextEncoder.SHIFT_COSTS[mode][toMode];
		newToken = newToken.appendBits(shiftCode, shiftBits);
		newToken = newToken.appendBits(value, 5);
		return new EncodingState(newToken, mode, 0, bits + shiftBits + 5);
	}

	BitArray toBits(byte[] input) {
		EncodingState state = flushShift(input.length);
		Deque<Token> tokenStack = new LinkedList<Token>();
		// The links run newest to oldest; adding each to the front reverses them, so the empty
		// root writes first.
		for (Token token = state.token; token != null; token = token.getPrevious()) {
			tokenStack.addFirst(token);
		}
		BitArray buffer = new BitArray();
		for (Token token: tokenStack) {
			token.write(buffer, input);
		}
		return buffer;
	}

	@Override 
	public String toString() {
		return String.format("%s bits=%d bytes=%d", TextEncoder.MODE_NAMES[mode], bits, bytes);
	}

}
