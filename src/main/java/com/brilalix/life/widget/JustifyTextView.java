/*
 * Draws a TextView's text itself so that every wrapped line except line ends is stretched to fill
 * the padded width. onDraw walks the framework Layout's line breaks and keeps the current baseline
 * in mLineY, which it shares with drawScaledText. Each line goes either to a plain drawText or to
 * drawScaledText, which spreads the leftover width evenly across the gaps between characters.
 */
package com.brilalix.life.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private int mLineY;
    private int mViewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the normal text rendering is replaced and the paint
        // colour and drawable state have to be set here by hand.
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
        mViewWidth = this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();



        String text = this.getText().toString();
        // The first baseline is the top padding plus the text size, and each later line adds
        // textHeight.
        mLineY = getPaddingTop();
        mLineY += this.getTextSize();

        Layout layout = this.getLayout();
        if (layout != null) {

            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // The line step follows the view's line spacing: for example ascent -20, descent 5,
            // multiplier 1.2 and add 0 give 25 * 1.2 = 30 px.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());


            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // This is the natural width of the line's own characters; drawScaledText subtracts
                // it from mViewWidth to get the spare space.
                float width = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);


                //if last line, don't draw justified, just draw normal text
                if (i == layout.getLineCount() - 1) {
                    // The added newline makes needScale false, so the last line keeps its natural
                    // spacing. Lines that already end in a newline, which are paragraph ends, skip
                    // stretching the same way.
                    line += "\n";
                }

                if (needScale(line)) {
                    drawScaledText(canvas, line, width);

                } else {
                    canvas.drawText(line, getPaddingLeft(), mLineY, paint);
                }

                mLineY += textHeight;
            }
        }
    }

    private void drawScaledText(Canvas canvas, String line, float lineWidth) {
        float x = getPaddingLeft();
        // Two leading spaces mark a paragraph's first line: they are drawn once at normal width
        // and then removed from the string that gets stretched.
        if (isFirstLineOfParagraph(line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            float bs = Layout.getDesiredWidth(blanks, getPaint());
            x += bs;

            line = line.substring(2);
        }

        int gapCount = line.length() - 1;
        int i = 0;
        // Two leading ideographic spaces are drawn together as one unit and skipped by the loop
        // below, so the indentation keeps its natural width.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String substring = line.substring(0, 2);
            float charWidth = Layout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, mLineY, getPaint());
            x += charWidth;
            i = 2;
        }

        // This is the spare space per gap: mViewWidth 300, lineWidth 280 and 11 characters give 20
        // / 10 = 2 px after each character.
        float d = (mViewWidth - lineWidth) / gapCount;
        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = Layout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d;
        }
    }

    private boolean isFirstLineOfParagraph(String line) {
        // Needs more than three characters, so a line holding only the two spaces and little else
        // is never treated as an indented first line.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean needScale(String line) {
        return !(line == null || line.length() == 0 || line.charAt(line.length() - 1) == '\n');
    }
}
