/*
 * Builds the UBB title line for a question. Underline tags whose inside holds only blank
 * characters are first turned into underscores. A highlighted group of short descriptors is then
 * inserted after any content prefix. The result goes to the view along with the question's index,
 * the total count and the question id.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionSubAccessory;
import com.vallenix.android.common.util.CharUtils;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.LinkedList;
import java.util.List;

public class QuestionTitleRenderer
{
    public static void renderQuestionTitle(final UniUbbView ubbView, final int index,
            final int size, final Question question, final boolean showSource, boolean isOptional)
    {
        String content = stripUnderlines(question.getContent());
        List<String> shortDescList = new LinkedList<>();

        if (showSource && !TextUtils.isEmpty(question.getShortSource()))
        {
            shortDescList.add(0, question.getShortSource());
        }

        // The first accessory of type 103 supplies a solution-type name. When that name is
        // non-empty it replaces the default type name from QuestionTypes.
        String solutionType = null;
        for (final Accessory accessory : question.getAccessories())
            if (accessory.getType() == 103)
            {
                solutionType = ((OptionSubAccessory) accessory).getName();
                break;
            }
        // Each descriptor is inserted at index 0, so the final order is optional marker, type
        // name, then source. For example, an optional question with source S gives the marker, the
        // type and S, joined by spaces.
        shortDescList.add(0,
                StringUtils2.isEmpty(solutionType) ? QuestionTypes.getTypeName(question.getType()) : solutionType);

        if (isOptional)
        {
            shortDescList.add(0, "选做题");
        }

        String questionName = shortDescList.size() > 0 ? ContentPrefixHelper
                .insertAfterPrefix(content, "[em=@2131100577](" +
                        CollectionUtils2.join(shortDescList.toArray(new String[0]), " ") + ")[/em] ") : content;

        ubbView.setUbbWithPosition(index, size, question.getId(), questionName);
    }

    /**
     * Replaces each [u]...[/u] pair whose inside is only blanks with underscores: one per narrow
     * blank and two per wide blank. For example, a[u]  [/u]b with two narrow blanks becomes a__b.
     * Pairs with other content are copied unchanged, and if nothing was replaced the original
     * string is returned.
     */
    private static String stripUnderlines(String content)
    {
        if (StringUtils2.isBlank(content))
        {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String underscoreBegin = "[u]";
        String underscoreEnd = "[/u]";
        int begin = content.indexOf(underscoreBegin);
        int end = 0;
        boolean isStripped = false;
        while (begin != -1)
        {
            builder.append(content.substring(end, begin));
            // From here end scans past the opening tag, counting blank characters until it meets a
            // non-blank character or the end of the string.
            end = begin + underscoreBegin.length();
            int len = 0;
            while (end < content.length() && CharUtils.isBlankChar(content.charAt(end)))
            {
                len++;
                if (CharUtils.isWideChar(content.charAt(end)))
                {
                    len++;
                }
                end++;
            }
            // The closing tag must follow the blanks immediately. Otherwise the opening tag and
            // the blanks are copied as they are, and the search resumes from end.
            if (content.indexOf(underscoreEnd, end) == end)
            {
                end += underscoreEnd.length();
                isStripped = true;
                for (int j = 0; j < len; j++)
                {
                    builder.append("_");
                }
            }
            else
            {
                builder.append(content.substring(begin, end));
            }
            begin = content.indexOf(underscoreBegin, end);
        }
        // The tail after the last processed tag is appended only on the stripped path, because the
        // other path returns the input untouched.
        if (isStripped)
        {
            builder.append(content.substring(end));
            return builder.toString();
        }
        else
        {
            return content;
        }
    }
}
