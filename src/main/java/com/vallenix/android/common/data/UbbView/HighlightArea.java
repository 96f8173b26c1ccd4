/*
 * Holds a highlighted span between two TextStyle positions with a color, and lets callers test
 * positions against it, measure it and cut a selection out of it. contain, getLength and minus
 * read both ends, so the three-argument constructor or both setters must run before they are used.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextStyle;

public class HighlightArea extends BaseData {
        private TextStyle upUbbPosition;
        private TextStyle downUbbPosition;
        private int highlightColorIntValue;

        public HighlightArea() {
        }

        public HighlightArea(TextStyle upPosition, TextStyle downPosition, int color) {
            this.upUbbPosition = upPosition;
            this.downUbbPosition = downPosition;
            this.highlightColorIntValue = color;
        }

        public TextStyle getUpUbbPosition() {
            return this.upUbbPosition;
        }

        public void setUpUbbPosition(TextStyle ubbPosition) {
            this.upUbbPosition = ubbPosition;
        }

        public TextStyle getDownUbbPosition() {
            return this.downUbbPosition;
        }

        public void setDownUbbPosition(TextStyle ubbPosition) {
            this.downUbbPosition = ubbPosition;
        }

        public int getHighlightColorIntValue() {
            return highlightColorIntValue;
        }

        public void setColor(int color) {
            this.highlightColorIntValue = color;
        }

        /**
         * True only when pos precedes or has the same order as upUbbPosition, and downUbbPosition
         * precedes or has the same order as pos.
         */
        public boolean contain(TextStyle pos) {
            return (pos.precedes(this.upUbbPosition) || pos.hasSameOrder(this.upUbbPosition)) && (this.downUbbPosition.precedes(pos) || this.downUbbPosition.hasSameOrder(pos));
        }


        public int getLength() {
            // Difference of the two ends' indent totals: with 5 at the up end and 12 at the down
            // end the result is 7.
            return this.downUbbPosition.getIndentTotal() - this.upUbbPosition.getIndentTotal();
        }

        /**
         * Returns zero, one or two areas in this color. The first runs from upUbbPosition to the
         * pair's start, added when that start precedes upUbbPosition. The second runs from the
         * pair's end to downUbbPosition, added when downUbbPosition precedes that end. The pair's
         * positions pass through duplicate() before being stored.
         */
        public List<HighlightArea> minus(UbbSelectorPair pair) {
            List<HighlightArea> list = new ArrayList<HighlightArea>();
            if (pair.getStartPosition().precedes(this.upUbbPosition)) {
                list.add(new HighlightArea(this.upUbbPosition, pair.getStartPosition().duplicate(), this.highlightColorIntValue));
            }

            if (this.downUbbPosition.precedes(pair.getEndPosition())) {
                list.add(new HighlightArea(pair.getEndPosition().duplicate(), this.downUbbPosition, this.highlightColorIntValue));
            }

            return list;
        }
    }
