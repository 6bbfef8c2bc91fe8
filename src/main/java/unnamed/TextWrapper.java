package unnamed;

import java.util.Vector;

public final class TextWrapper {
	private int lineStarts[]; // word break positions; start char index per
								// line
	private int lineLengths[];
	private String text; // content text
	private int lineCount;

	/**
	 * Wraps s to the width in the font once. Later calls only slice the stored ranges.
	 */
	public TextWrapper(String s, byte font, int width) {
		text = s;
		int ai[][] = wrapLines(text, font, width);
		lineStarts = ai[0];
		lineLengths = ai[1];
		lineCount = lineStarts.length;
	}

	// determines where each line starts and its length, breaking at spaces
	// and newlines; words wider than a line are split by measurement
	private int[][] wrapLines(String str, byte font, int width) {
		if (str.equals(""))
			return new int[2][0];
		Vector lines = new Vector();
		boolean finished = false;
		int pos = 0;

		// Advances to the last space whose preceding text still fits in one line.
		int lineBreak = str.indexOf(' ', 0);
		int space = lineBreak;
		while (space != -1 && MathUtil.measureString(str.substring(0, space), font) <= width) {
			lineBreak = space;
			space = str.indexOf(' ', space + 1);
		}

		int nextBreak;
		// lineBreak holds the last space whose preceding text still fits,
		// not necessarily the first space
		int newline;
		// The loop ends only when neither a newline nor a space is left from the current position.
		if ((newline = str.indexOf('\n', 0)) == -1
				&& (nextBreak = lineBreak) == -1)
			finished = true;

		if (lineBreak == -1)
			lineBreak = str.length();

		if (newline == -1)
			newline = str.length();

		while (!finished) {
			// Breaks at the best-fitting space when the text up to the next newline overflows.
			// Otherwise it breaks at the newline, or at the end of text. The +1 skips the break
			// character itself.
			if (newline >= lineBreak
					&& MathUtil.measureString(str.substring(pos,
							newline), font) > width) {
				addSegments(str, font, width, pos, lineBreak, lines);
				pos = lineBreak + 1;
			} else {
				addSegments(str, font, width, pos, newline, lines);
				pos = newline + 1;
			}

			space = str.indexOf(' ', pos);
			nextBreak = space;
			while (space != -1 && MathUtil.measureString(str.substring(pos,
					space), font) <= width) {
				nextBreak = space;
				space = str.indexOf(' ', nextBreak + 1);
			}

			lineBreak = nextBreak;
			if ((newline = str.indexOf('\n', pos)) == -1
					&& (nextBreak = lineBreak) == -1)
				finished = true;
			if (lineBreak == -1)
				lineBreak = str.length();
			if (newline == -1)
				newline = str.length();
		}

		// Whatever follows the last break becomes the final line or lines.
		if (pos < str.length())
			addSegments(str, font, width, pos, str.length(), lines);
		// Transposes the [start, length] pairs into the starts and lengths arrays.
		int[][] ai = new int[2][lines.size()];
		for (int idx1 = 0; idx1 < lines.size(); idx1++) {
			int ai1[] = (int[]) lines.elementAt(idx1);
			ai[0][idx1] = ai1[0];
			ai[1][idx1] = ai1[1];
		}

		return ai;
	}

	/**
	 * Adds the range [start, end) as one line if it fits, otherwise splits it into several lines.
	 */
	private void addSegments(String str, byte font, int width, int start,
			int end, Vector lines) {
		int pos = start;
		if (MathUtil.measureString(str.substring(start, end), font) <= width) {
			lines.addElement(new int[] {
					start, end - start
			});
			return;
		}
		while (pos < end) {
			int left = start;
			int right = end;

			boolean exact = false;
			// Binary search for the end index whose prefix is exactly the width.
			int mid = left + (right - left) / 2;
			do {
				if (left > right)
					break;
				int wmeasure = MathUtil.measureString(str.substring(start,
						mid), font);
				if (wmeasure != width) {
					if (wmeasure < width)
						left = mid + 1;
					else right = mid - 1;
				} else {
					exact = true;
					break;
				}
				mid = left + (right - left) / 2;
			} while (true);
			// without an exact width match the longest fitting prefix is taken, at least one char
			if (!exact)
				mid = right > start ? right : start + 1;
			pos = mid;
			lines.addElement(new int[] {
					start, mid - start
			});
			start = mid;
		}
	}

	public final int getLineCount() {
		return lineCount;
	}

	public final String getLine(int i) {
		String s = null;
		// An index at or past lineCount returns null.
		if (i < lineCount) {
			int start = lineStarts[i];
			int length;
			// A zero-length line, such as from two consecutive newlines, is returned as a single
			// space.
			if ((length = lineLengths[i]) > 0)
				s = text.substring(start, start + length);
			else s = " ";
		}
		return s;
	}

	public final String[] getLines() {
		String as[] = new String[lineCount];
		int idx = 0;
		while (idx < lineCount) {
			as[idx] = getLine(idx);
			idx++;
		}
		return as;
	}

	public final String toString() {
		return text.toString();
	}
}
