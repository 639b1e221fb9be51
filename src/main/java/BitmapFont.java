/*
 * Draws text from a spritesheet of glyphs and wraps it to a pixel width. The constructor walks the
 * glyph string once to give each ASCII or Cyrillic character a glyph position and a source
 * rectangle in the sheet. Measuring, wrapping and drawing all find glyphs through glyphIndex.
 * wrapText inserts '\r' breaks and stores the number of lines in lineCount, which drawWrappedText
 * reads right after calling it, so those two calls must stay in that order. Shadowed text is drawn
 * twice: first one pixel down and right, using glyphs one glyph height lower in the sheet, then
 * normally on top.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Bitmap font rendering and text wrapping.
// Glyphs are laid out in rows of a spritesheet; a '~' or '\r' in the
// glyph list starts a new row.
public final class BitmapFont {

    // Spritesheet image containing all glyphs
    private Image glyphImage;
    /**
     * Number of drawable glyphs plus one spare slot; it sizes xOffsets and yOffsets.
     */
    private int glyphCount;
    /**
     * Pixel height of one glyph; each sheet row spans twice this, and the lower half supplies the
     * shadow glyphs.
     */
    public int glyphHeight;
    public int lineSpacing;
    /**
     * Width of each glyph, indexed by glyph position in the sheet, not by character code.
     */
    private int charWidths[];
    private int asciiIndex[];     // Glyph index for each ASCII char
    private int cyrillicIndex[];  // Glyph index for each Cyrillic char
    /**
     * Source x of each glyph in the sheet, by glyph position; yOffsets holds the matching y.
     */
    private int xOffsets[];
    private int yOffsets[];
    /**
     * Lines produced by the most recent wrapText call.
     */
    public int lineCount;

    /**
     * widths must list one entry per glyph in the same order as glyphChars, because widths are
     * read by glyph position. A failed image load is ignored and leaves glyphImage null.
     */
    public BitmapFont(String imagePath, String glyphChars,
                      int[] widths, int height) {
        glyphHeight = GameConstants.fontHeight;
        lineSpacing = 2;
        try {
            glyphImage = Image.createImage(imagePath);
        } catch (Exception e) {}

        // Count drawable glyphs (ignore control chars ~ \r \n)
        glyphCount = 0;
        for (int i = 0; i < glyphChars.length(); i++) {
            char ch = glyphChars.charAt(i);
            if (ch != '~' && ch != '\r' && ch != '\n') {
                glyphCount++;
            }
        }
        glyphCount++; // extra slot

        System.out.println(glyphCount);

        xOffsets = new int[glyphCount];
        yOffsets = new int[glyphCount];
        asciiIndex = new int[127];
        cyrillicIndex = new int[88];

        charWidths = widths;
        // The height argument replaces the fontHeight default assigned above.
        glyphHeight = height;

        // Build lookup tables from glyph position in sheet
        xOffsets[0] = 0;
        // -1 marks a character with no glyph; glyphIndex returns it and callers skip that
        // character.
        for (int i = 0; i < 88; i++) {
            cyrillicIndex[i] = -1;
        }
        for (int i = 0; i < 127; i++) {
            asciiIndex[i] = -1;
        }

        int glyphPos = 0;
        boolean newlineFlag = false;
        // Glyphs on one row sit side by side: with widths 10 and 8, positions 0, 1 and 2 get x 0,
        // 10 and 18. After a '~' or '\r' the next glyph starts a new row at x 0, two glyph heights
        // below the previous one.
        for (int i = 0; i < glyphChars.length(); i++) {
            char ch = glyphChars.charAt(i);
            if (ch == '\n') continue;
            if (ch == '~' || ch == '\r') {
                newlineFlag = true;
                continue;
            }
            // Characters outside both ranges still use up a glyph slot but can't be looked up; a
            // repeated character keeps its last position.
            if (ch >= 0x0000 && ch <= 0x007F) {
                asciiIndex[ch] = glyphPos;
            } else if (ch >= '\u0401' && ch <= '\u0459') {
                cyrillicIndex[ch - 0x0401] = glyphPos;
            }
            if (newlineFlag) {
                xOffsets[glyphPos] = 0;
                yOffsets[glyphPos] = yOffsets[glyphPos - 1] +
                                     2 * glyphHeight;
                newlineFlag = false;
            } else {
                if (glyphPos == 0) {
                    xOffsets[glyphPos] = 0;
                    yOffsets[glyphPos] = 0;
                } else {
                    xOffsets[glyphPos] = xOffsets[glyphPos - 1] +
                                         charWidths[glyphPos - 1];
                    yOffsets[glyphPos] = yOffsets[glyphPos - 1];
                }
            }
            glyphPos++;
        }
    }

    /**
     * Measures only the first line: it stops at the first '\r' or '~' and drops a space just
     * before it, and a space at the very end is not counted. Spaces add spaceWidth and characters
     * with no glyph add nothing. With spaceWidth 6 and widths 10 and 8 for 'a' and 'b', "a b" and
     * "a b " both give 24.
     */
    private int measureWidth(String text) {
        int totalWidth = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch == '\n') continue;
            if (ch == '\r' || ch == '~') {
                if (i >= 1 && text.charAt(i - 1) == ' ') {
                    totalWidth -= GameConstants.spaceWidth;
                }
                return totalWidth;
            }
            if (ch == ' ') {
                if (i == len - 1) continue;
                totalWidth += GameConstants.spaceWidth;
            } else {
                int idx = glyphIndex(ch);
                if (idx == -1) continue;
                totalWidth += charWidths[idx];
            }
        }
        return totalWidth;
    }

    /**
     * Codes up to '~' use asciiIndex and U+0401 to U+0451 use cyrillicIndex; anything else gives
     * -1. '~', '\r' and '\n' never get a glyph because the constructor skips them.
     */
    private int glyphIndex(char ch) {
        if (ch >= 0x0000 && ch <= 0x007E) {
            try {
                return asciiIndex[ch];
            } catch (Exception e) {
                return -1;
            }
        }
        if (ch >= '\u0401' && ch <= '\u0451') {
            try {
                return cyrillicIndex[ch - 0x0401];
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Greedy word wrap: characters collect in wordBuf until a space or a break, and each finished
     * word goes after a new '\r' if it is wider than the room left (lineWidth - curWidth). A space
     * just before an inserted break is removed. Every '\r' appended, including the one closing a
     * final word, is counted into lineCount.
     */
    public final String wrapText(String text, int lineWidth) {
        StringBuffer wordBuf = new StringBuffer();
        StringBuffer result = new StringBuffer();
        int curWidth = 0;
        int numLines = 0;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n') continue;
            // An explicit break flushes the pending word, on a new line if it doesn't fit, then
            // ends the line with '\r' and resets the width count.
            if (ch == '\r' || ch == '~') {
                if (wordBuf.length() != 0) {
                    if (lineWidth - curWidth < measureWidth(wordBuf.toString())) {
                        if (result.length() >= 1 && result.charAt(result.length() - 1) == ' ') {
                            result = result.deleteCharAt(result.length() - 1);
                        }
                        result.append('\r');
                        numLines++;
                        result.append(wordBuf);
                    } else {
                        result.append(wordBuf);
                    }
                }
                result.append('\r');
                numLines++;
                curWidth = 0;
                wordBuf.delete(0, wordBuf.length());
                continue;
            }
            if (ch == ' ') {
                if (wordBuf.length() != 0) {
                    if (lineWidth - curWidth < measureWidth(wordBuf.toString())) {
                        if (result.length() >= 1 && result.charAt(result.length() - 1) == ' ') {
                            result = result.deleteCharAt(result.length() - 1);
                        }
                        wordBuf.append(' ');
                        // The word now opens a new line, so curWidth is just its width;
                        // measureWidth ignores the space appended above.
                        curWidth = measureWidth(wordBuf.toString());
                        result.append('\r');
                        numLines++;
                        result.append(wordBuf);
                        wordBuf.delete(0, wordBuf.length());
                    } else {
                        wordBuf.append(' ');
                        // measureWidth skips the trailing space, so this adds the word plus one
                        // space. Example: curWidth 0, lineWidth 100, word "ab" with widths 10 and
                        // 8: 18 fits and curWidth becomes 18 + 6 = 24.
                        curWidth += measureWidth(wordBuf.toString()) + GameConstants.spaceWidth;
                        result = result.append(wordBuf);
                        wordBuf.delete(0, wordBuf.length());
                    }
                } else {
                    // A space with no pending word, as in repeated spaces, goes straight into the
                    // result and still takes room.
                    result = result.append(' ');
                    curWidth += GameConstants.spaceWidth;
                }
            } else {
                wordBuf.append(ch);
                // While the current line has no finished word, the word is checked after each
                // character; once it stops fitting, a break is written and its characters so far
                // move to the result, so a long word is split and carries on past the break.
                if (result.length() == 0 || result.length() >= 1 && result.charAt(result.length() - 1) == '\r') {
                    if (lineWidth - curWidth < measureWidth(wordBuf.toString())) {
                        if (result.length() >= 1 && result.charAt(result.length() - 1) == ' ') {
                            result = result.deleteCharAt(result.length() - 1);
                        }
                        curWidth = measureWidth(wordBuf.toString());
                        result.append('\r');
                        numLines++;
                        result.append(wordBuf);
                        wordBuf.delete(0, wordBuf.length());
                    }
                }
            }
        }
        // Flushes the last word and closes the final line with a break.
        if (wordBuf.length() != 0) {
            if (lineWidth - curWidth < measureWidth(wordBuf.toString())) {
                if (result.length() >= 1 && result.charAt(result.length() - 1) == ' ') {
                    result = result.deleteCharAt(result.length() - 1);
                }
                result.append('\r');
                numLines++;
                result.append(wordBuf);
                result.append('\r');
                numLines++;
                wordBuf.delete(0, wordBuf.length());
            } else {
                result.append(wordBuf);
                result.append('\r');
                numLines++;
                wordBuf.delete(0, wordBuf.length());
            }
        }
        lineCount = numLines;
        return result.toString();
    }

    /**
     * rowOffset picks the glyph set: 0 reads each glyph's own rectangle, 1 reads the one a glyph
     * height lower for the shadow. offsetX and offsetY shift every glyph's draw position.
     * Characters with no glyph, '\n' included, take no space, and if drawRegion throws the rest of
     * the string is skipped.
     */
    private void drawGlyphs(Graphics g, String text, int startX,
                            int startY, int offsetX, int offsetY,
                            int rowOffset) {
        int x = startX;
        int y = startY;
        int srcOffset = rowOffset * glyphHeight;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                x += GameConstants.spaceWidth;
            } else if (ch == '\r') {
                // '\r' and '~' both move down one glyph height plus lineSpacing and return to
                // startX.
                y += glyphHeight + lineSpacing;
                x = startX;
            } else if (ch == '~') {
                y += glyphHeight + lineSpacing;
                x = startX;
            } else {
                int idx = glyphIndex(ch);
                if (idx != -1) {
                    int srcX = xOffsets[idx];
                    int srcY = srcOffset + yOffsets[idx];
                    try {
                        g.drawRegion(glyphImage, srcX, srcY,
                                     charWidths[idx], glyphHeight, 0,
                                     x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
                    } catch (Exception e) {
                        return;
                    }
                    x += charWidths[idx];
                }
            }
        }
    }

    /**
     * Alignment 1 shifts the line left by half its width, 2 by its whole width, and anything else
     * leaves it at x. The negation happens before the shift, so an odd width rounds away from
     * zero: width 37 gives -19. The shadow is drawn first so the main text covers it.
     */
    private void drawLineWithShadow(Graphics g, String line,
                                    int x, int y, int yOffset,
                                    int alignment, boolean shadow) {
        final int centered  = 1;
        int xShift = 0;
        if (alignment == centered) {
            xShift = -(measureWidth(line)) >> 1;
        } else if (alignment == 2) {
            xShift = -(measureWidth(line));
        }

        if (shadow) {
            drawGlyphs(g, line, x + 1, y + 1, xShift, yOffset, 1);
        }
        drawGlyphs(g, line, x, y, xShift, yOffset, 0);
    }

    /**
     * Aligns exactly as drawLineWithShadow, but measureWidth stops at the first break, so
     * multi-line text is shifted by the width of its first line.
     */
    public final void drawText(Graphics g, String text, int startX,
                               int startY, int alignment, boolean shadow) {
        final int centerAlign = 1;
        final int rightAlign  = 2;

        int xShift = 0;
        if (alignment == centerAlign) {
            xShift = -(measureWidth(text)) >> 1;
        } else if (alignment == rightAlign) {
            xShift = -(measureWidth(text));
        }

        if (shadow) {
            drawGlyphs(g, text, startX + 1, startY + 1, xShift, 0, 1);
        }
        drawGlyphs(g, text, startX, startY, xShift, 0, 0);
    }

    /**
     * Wraps first, then cuts the wrapped text at each '\r' or '~' and draws lineCount lines, each
     * lower by glyphHeight + lineSpacing and aligned on its own width about x. An alignment
     * outside 0 to 2 matches no case, so nothing is drawn.
     */
    public final void drawWrappedText(Graphics g, String text, int x,
                                      int y, int lineWidth,
                                      int alignment, boolean shadow) {
        // Constants used to decide the alignment
        final int LEFTALIGN   = 0;
        final int CENTERALIGN = 1;
        final int RIGHTALIGN  = 2;

        String wrapped = wrapText(text, lineWidth);
        int lineYOffset = 0;
        int lineStart = 0;

        for (int line = 0; line < lineCount; line++) {
            int lineEnd = lineStart;
            while (lineEnd < wrapped.length() &&
                   wrapped.charAt(lineEnd) != '\r' &&
                   wrapped.charAt(lineEnd) != '~') {
                lineEnd++;
            }

            switch (alignment) {
            case LEFTALIGN:
                drawLineWithShadow(g, wrapped.substring(lineStart, lineEnd), x, y, lineYOffset, alignment, shadow);
                break;
            case CENTERALIGN:
                drawLineWithShadow(g, wrapped.substring(lineStart, lineEnd), x, y, lineYOffset, alignment, shadow);
                break;
            case RIGHTALIGN:
                drawLineWithShadow(g, wrapped.substring(lineStart, lineEnd), x, y, lineYOffset, alignment, shadow);
            }
            lineYOffset += glyphHeight + lineSpacing;
            // Skips the break character so the next line starts after it.
            lineStart = lineEnd + 1;
        }
    }
}
