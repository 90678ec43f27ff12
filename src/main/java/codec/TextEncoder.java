/*
 * Finds a low-cost bit encoding of a byte string by a breadth search over encoding states. At each
 * input position every live state expands into candidates: staying, latching or shifting to
 * another character mode, or adding the byte to a raw byte run. removeDominated then prunes any
 * candidate that another beats. encode takes the state with the fewest bits and writes its token
 * chain, and it handles four two-byte sequences as single steps.
 */
package codec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.google.zxing.common.BitArray;

public final class TextEncoder {
  static final String[] MODE_NAMES = new String[] { "UPPER", "LOWER", "DIGIT",
      "MIXED", "PUNCT" };

  // Each entry packs the bit count into the upper 16 bits and the latch code into the lower 16 bits
  static final int[][] LATCH_COSTS = new int[][] {
      { 0, (5 << 16) | 28, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | 958 },
      { (9 << 16) | 494, 0, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | 958 },
      { (4 << 16) | 14, (9 << 16) | 476, 0, (9 << 16) | 477,
          (14 << 16) | 15294 },
      { (5 << 16) | 29, (5 << 16) | 28, (10 << 16) | 958, 0, (5 << 16) | 30 },
      { (5 << 16) | 31, (10 << 16) | 1020, (10 << 16) | 1022,
          (10 << 16) | 1021, 0 } };

  /**
   * CHAR_MAP[mode][byte] is the character's code in that mode, or 0 when the mode cannot encode
   * it. For example, 'A' is 2 in UPPER, '0' is 2 in DIGIT, and ',' is 12 in DIGIT and 17 in PUNCT.
   */
  private static final int[][] CHAR_MAP;
  static {
    CHAR_MAP = new int[5][256];
    CHAR_MAP[0][' '] = 1;
    for (int c = 'A'; c <= 'Z'; c++) {
      CHAR_MAP[0][c] = (c - 'A') + 2;
    }
    CHAR_MAP[1][' '] = 1;
    for (int c = 'a'; c <= 'z'; c++) {
      CHAR_MAP[1][c] = (c - 'a') + 2;
    }
    CHAR_MAP[2][' '] = 1;
    for (int c = '0'; c <= '9'; c++) {
      CHAR_MAP[2][c] = (c - '0') + 2;
    }
    CHAR_MAP[2][','] = 12;
    CHAR_MAP[2]['.'] = 13;
    int[] mixedTable = { 0, ' ', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27,
        28, 29, 30, 31, '@', '\\', '^', '_', '`', '|', '~', 127 };
    for (int i = 0; i < mixedTable.length; i++) {
      CHAR_MAP[3][mixedTable[i]] = i;
    }
    int[] punctTable = { 0, '\r', 0, 0, 0, 0, '!', '\'', '#', '$', '%', '&',
        '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>',
        '?', '[', ']', '{', '}' };
    for (int i = 0; i < punctTable.length; i++) {
      // Zero entries are placeholders and stay unmapped; indices 2 to 5 are the pair codes that
      // encode passes to addPunctEdges.
      if (punctTable[i] > 0) {
        CHAR_MAP[4][punctTable[i]] = i;
      }
    }
  }

  /**
   * SHIFT_COSTS[from][to] is the shift code, or -1 where no shift exists; six shifts are defined,
   * four into PUNCT and two into UPPER.
   */
  static final int[][] SHIFT_COSTS;
  static {
    SHIFT_COSTS = new int[6][6];
    for (int[] row : SHIFT_COSTS) {
      Arrays.fill(row, -1);
    }
    SHIFT_COSTS[0][4] = 0;
    SHIFT_COSTS[1][4] = 0;
    SHIFT_COSTS[1][0] = 28;
    SHIFT_COSTS[3][4] = 0;
    SHIFT_COSTS[2][4] = 0;
    SHIFT_COSTS[2][0] = 15;
  }

  private final byte[] input;

  public TextEncoder(byte[] text) {
    input = text;
  }

  /**
   * Keeps candidates in arrival order. A candidate is dropped when a kept state dominates it, and
   * kept states it dominates are removed as the scan reaches them.
   */
  private static Collection<EncodingState> removeDominated(
      Iterable<EncodingState> states) {
    List<EncodingState> result = new LinkedList<EncodingState>();
    for (EncodingState candidate : states) {
      boolean keep = true;
      Iterator<EncodingState> iter = result.iterator();
      while (iter.hasNext()) {
        EncodingState kept = iter.next();
        if (kept.dominates(candidate)) {
          keep = false;
          break;
        }
        if (candidate.dominates(kept)) {
          iter.remove();
        }
      }
      if (keep) {
        result.add(candidate);
      }
    }
    return result;
  }

  private void addCharEdges(EncodingState from, int pos,
      Collection<EncodingState> edges) {
    // Bytes are read unsigned so values above 127 still index the 256-wide tables.
    char ch = (char) (input[pos] & 0xFF);
    int charCost = -1;
    if (CHAR_MAP[from.getMode()][ch] > 0) {
      charCost = 1;
    }
    EncodingState latch = null;
    for (int mode = 0; mode <= 4; mode++) {
      int charCode = CHAR_MAP[mode][ch];
      if (charCode > 0) {
        if (latch == null) {
          latch = from.flushShift(pos);
        }
        // Latches when the character is not in the current mode, to stay in the current mode, and
        // always into DIGIT, whose codes take 4 bits. Example: 'a' from UPPER with no run gives a
        // LOWER latch of 5+5 bits plus a byte-run edge, but no shift, since SHIFT_COSTS[0][1] is
        // -1.
        if ((charCost <= 0) || (mode == from.getMode()) || (mode == 2)) {
          edges.add(latch.latchTo(mode, charCode));
        }
        if ((charCost <= 0) && (SHIFT_COSTS[from.getMode()][mode] >= 0)) {
          edges.add(latch.shiftTo(mode, charCode));
        }
      }
    }
    // A byte-run edge is added while a run is open or when the current mode cannot encode the
    // character, so every state yields at least one edge.
    if ((from.getBytes() > 0) || (CHAR_MAP[from.getMode()][ch] == 0)) {
      edges.add(from.appendChar(pos));
    }
  }

  private static void addPunctEdges(EncodingState from, int pos,
      int pairValue, Collection<EncodingState> edges) {
    EncodingState begin = from.flushShift(pos);

    edges.add(begin.latchTo(4, pairValue));
    if (from.getMode() != 4) {
      edges.add(begin.shiftTo(4, pairValue));
    }
    // '. ' and ', ' can also be written as DIGIT characters: 16-3=13 is '.', 16-4=12 is ',', and 1
    // is the space.
    if ((pairValue == 3) || (pairValue == 4)) {
      edges.add(begin.latchTo(2, 16 - pairValue).latchTo(2, 1));
    }
    if (from.getBytes() > 0) {
      edges.add(from.appendChar(pos).appendChar(pos + 1));
    }
  }

  private Collection<EncodingState> advance(
      Iterable<EncodingState> states, int pos) {
    LinkedList<EncodingState> newStates = new LinkedList<EncodingState>();
    for (EncodingState edge : states) {
      addCharEdges(edge, pos, newStates);
    }
    return removeDominated(newStates);
  }

  private static Collection<EncodingState> advancePair(
      Iterable<EncodingState> states, int pos, int pairValue) {
    LinkedList<EncodingState> newStates = new LinkedList<EncodingState>();
    for (EncodingState state : states) {
      addPunctEdges(state, pos, pairValue, newStates);
    }
    return removeDominated(newStates);
  }

  public BitArray encode() {
    Collection<EncodingState> edges = Collections
        .singleton(EncodingState.INITIAL);
    for (int i = 0; i < input.length; i++) {
      // next is 0 past the end of the input, which matches no pair.
      int next = ((i + 1) < input.length) ? input[(i + 1)] : 0;
      int pairCode;
      // CR LF, ', ', '. ' and ': ' become pair codes 2, 4, 3 and 5, and i++ then skips the second
      // byte.
      switch (input[i]) {
      case 13:
        pairCode = next != 10 ? 0 : 2;
        break;
      case 44:
        pairCode = next != 32 ? 0 : 4;
        break;
      case 46:
        pairCode = next != 32 ? 0 : 3;
        break;
      case 58:
        pairCode = next != 32 ? 0 : 5;
        break;
      default:
        pairCode = 0;
      }
      if (pairCode > 0) {
        edges = advancePair(edges, i, pairCode);
        i++;
      } else {
        edges = advance(edges, i);
      }
    }
    // Picks the cheapest final state by bit count. For empty input the initial state remains, and
    // it writes an empty buffer.
    EncodingState minimal = Collections.min(edges,
                                          new Comparator<EncodingState>() {

                                            @Override
                                            public int compare(
                                                EncodingState a,
                                                EncodingState b) {
                                              return a.getBits() - b.getBits();
                                            }
                                          });
    return minimal.toBits(input);
  }
}
