package unnamed;

import java.util.Vector;

public final class TextWrapper {
	private int lineStarts[]; // word break positions; start char index per
								// line
	private int lineLengths[];
	private String text; // content text
	private int lineCount;

	/**
	 * Wraps s to width i1 in font tfield once. Later calls only slice the stored ranges.
	 */
	public TextWrapper(String s, byte tfield, int i1) {
		text = s;
		int ai[][] = wrapLines(text, tfield, i1);
		lineStarts = ai[0];
		lineLengths = ai[1];
		lineCount = lineStarts.length;
	}

	// determines where each line starts and its length, breaking at spaces
	// and newlines; words wider than a line are split by measurement
	private int[][] wrapLines(String CdataStr, byte tfield, int i1) {
		if (CdataStr.equals(""))
			return new int[2][0];
		Vector vec1 = new Vector();
		boolean finished = false;
		int ixActStringPos = 0;
		CdataStr.length();

		// Advances to the last space whose preceding text still fits in one line.
		int ixBestFitPosS = CdataStr.indexOf(' ', 0);
		int ixStringPos = ixBestFitPosS;
		while (ixStringPos != -1 && MathUtil.measureString(CdataStr.substring(0, ixStringPos), tfield) <= i1) {
			ixBestFitPosS = ixStringPos;
			ixStringPos = CdataStr.indexOf(' ', ixStringPos + 1);
		}

		int ixBestFitPosT;
		// ixBestFitPosS holds the last space whose preceding text still fits,
		// not necessarily the first space
		int firstLeadSpPos_ixBestFitPosS;
		// The loop ends only when neither a newline nor a space is left from the current position.
		if ((firstLeadSpPos_ixBestFitPosS = CdataStr.indexOf('\n', 0)) == -1
				&& (ixBestFitPosT = ixBestFitPosS) == -1)
			finished = true;

		if (ixBestFitPosS == -1)
			ixBestFitPosS = CdataStr.length();

		if (firstLeadSpPos_ixBestFitPosS == -1)
			firstLeadSpPos_ixBestFitPosS = CdataStr.length();

		while (!finished) {
			// Breaks at the best-fitting space when the text up to the next newline overflows.
			// Otherwise it breaks at the newline, or at the end of text. The +1 skips the break
			// character itself.
			if (firstLeadSpPos_ixBestFitPosS >= ixBestFitPosS
					&& MathUtil.measureString(CdataStr.substring(ixActStringPos,
							firstLeadSpPos_ixBestFitPosS), tfield) > i1) {
				addSegments(CdataStr, tfield, i1, ixActStringPos, ixBestFitPosS, vec1);
				ixActStringPos = ixBestFitPosS + 1;
			} else {
				addSegments(CdataStr, tfield, i1, ixActStringPos, firstLeadSpPos_ixBestFitPosS, vec1);
				ixActStringPos = firstLeadSpPos_ixBestFitPosS + 1;
			}

			ixStringPos = CdataStr.indexOf(' ', ixActStringPos);
			ixBestFitPosT = ixStringPos;
			while (ixStringPos != -1 && MathUtil.measureString(CdataStr.substring(ixActStringPos,
					ixStringPos), tfield) <= i1) {
				ixBestFitPosT = ixStringPos;
				ixStringPos = CdataStr.indexOf(' ', ixBestFitPosT + 1);
			}

			ixBestFitPosS = ixBestFitPosT;
			if ((firstLeadSpPos_ixBestFitPosS = CdataStr.indexOf('\n', ixActStringPos)) == -1
					&& (ixBestFitPosT = ixBestFitPosS) == -1)
				finished = true;
			if (ixBestFitPosS == -1)
				ixBestFitPosS = CdataStr.length();
			if (firstLeadSpPos_ixBestFitPosS == -1)
				firstLeadSpPos_ixBestFitPosS = CdataStr.length();
		}

		// Whatever follows the last break becomes the final line or lines.
		if (ixActStringPos < CdataStr.length())
			addSegments(CdataStr, tfield, i1, ixActStringPos, CdataStr.length(), vec1);
		// Transposes the [start, length] pairs into the starts and lengths arrays.
		int[][] ai = new int[2][vec1.size()];
		for (int idx1 = 0; idx1 < vec1.size(); idx1++) {
			int ai1[] = (int[]) vec1.elementAt(idx1);
			ai[0][idx1] = ai1[0];
			ai[1][idx1] = ai1[1];
		}

		return ai;
	}

	/**
	 * Adds the range [start, end) as one line if it fits, otherwise splits it into several lines.
	 */
	private void addSegments(String CdataStr, byte tfield, int i1, int il1_LenttrGrab,
			int iStr_LenSnd, Vector vec1) {
		int ixActStringPos = il1_LenttrGrab;
		if (MathUtil.measureString(CdataStr.substring(il1_LenttrGrab, iStr_LenSnd), tfield) <= i1) {
			vec1.addElement(new int[] {
					il1_LenttrGrab, iStr_LenSnd - il1_LenttrGrab
			});
			return;
		}
		while (ixActStringPos < iStr_LenSnd) {
			int left = il1_LenttrGrab;
			int right = iStr_LenSnd;
			int i10 = i1;
			byte char_size_facet = tfield;
			String CdataPassageText = CdataStr;

			boolean bInsertText_escapeCalc = false;
			// Binary search for the end index whose prefix is exactly i1 wide.
			int ixMedianAdd = left + (right - left) / 2;
			do {
				if (left > right)
					break;
				int wmeasure = MathUtil.measureString(CdataPassageText.substring(il1_LenttrGrab,
						ixMedianAdd), char_size_facet);
				if (wmeasure != i10) {
					if (wmeasure < i10)
						left = ixMedianAdd + 1;
					else right = ixMedianAdd - 1;
				} else {
					bInsertText_escapeCalc = true;
					break;
				}
				ixMedianAdd = left + (right - left) / 2;
			} while (true);
			// without an exact width match the longest fitting prefix is taken, at least one char
			if (!bInsertText_escapeCalc)
				ixMedianAdd = right > il1_LenttrGrab ? right : il1_LenttrGrab + 1;
			ixActStringPos = ixMedianAdd;
			vec1.addElement(new int[] {
					il1_LenttrGrab, ixMedianAdd - il1_LenttrGrab
			});
			il1_LenttrGrab = ixMedianAdd;
		}
	}

	public final int getLineCount() {
		return lineCount;
	}

	public final String getLine(int i) {
		String s = null;
		// An index at or past lineCount returns null.
		if (i < lineCount) {
			int char_start_pos = lineStarts[i];
			int i1;
			// A zero-length line, such as from two consecutive newlines, is returned as a single
			// space.
			if ((i1 = lineLengths[i]) > 0)
				s = text.substring(char_start_pos, char_start_pos + i1);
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
