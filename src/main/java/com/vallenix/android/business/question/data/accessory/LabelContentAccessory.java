/*
 * Holds one labelled block of text and maps label keys to display names. The static block fills
 * LABLE_MAPS once when the class loads. getLabelName looks keys up there and passes unknown keys
 * through unchanged. getType always returns LABELCONTENT_TYPE, whatever the inherited type field
 * holds.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.HashMap;

public class LabelContentAccessory extends Accessory {

    /**
     * Public and mutable, so entries added elsewhere at runtime also change what getLabelName
     * returns for every instance.
     */
    public static HashMap<String, String> LABLE_MAPS = new HashMap<String, String>();

    // common label
    public static final String LABEL_TRANSLATE = "translate";

    public static final String LABEL_EXPAND = "expand";

    public static final String LABEL_EXPLAIN = "explain";

    // 行政
    public static final String LABEL_QUICK_SOLUTION = "quickSolution";
    public static final String LABEL_TRICK = "trick";

    // 申论
    public static final String LABEL_THOUGHT = "thought";
    public static final String LABEL_PROCESS = "process";
    public static final String LABEL_REFERENCE = "reference";
    public static final String LABEL_DEMONSTRATE = "demonstrate";
    public static final String LABEL_MATERIAL_EXPLAIN = "materialExplain";

    // 听力
    public static final String LABEL_TRANSCRIPT = "transcript";
    public static final String LABEL_WJLJ = "wjlj";

    // 英语快速解题
    public static final String LABEL_KCNL = "kcnl";
    public static final String LABEL_STZD = "stzd";
    public static final String LABEL_SWDT = "swdt";
    public static final String LABEL_SFDT = "sfdt";
    // 英语专项课
    public static final String LABEL_DTLD = "dtld";
    public static final String LABEL_SDJD = "sdjd";
    public static final String LABEL_JJJL = "jjjl";
    public static final String LABEL_SLZJ = "slzj";
    public static final String LABEL_ZSQY = "zsqy";
    public static final String LABEL_TZYS = "tzys";
    public static final String LABEL_XGZT = "xgzt";

    public static final int TYPE = LABELCONTENT_TYPE;

    static {
        // Each key constant gets exactly one display name here; a key with no entry is shown as
        // its raw string by getLabelName.
        LABLE_MAPS.put(LABEL_TRANSLATE, "翻译");
        LABLE_MAPS.put(LABEL_EXPAND, "扩展");
        LABLE_MAPS.put(LABEL_EXPLAIN, "解读");
        LABLE_MAPS.put(LABEL_QUICK_SOLUTION, "速解");

        LABLE_MAPS.put(LABEL_TRICK, "秒杀计");
        LABLE_MAPS.put(LABEL_THOUGHT, "答题思路");
        LABLE_MAPS.put(LABEL_PROCESS, "答题过程");
        LABLE_MAPS.put(LABEL_REFERENCE, "参考答案");
        LABLE_MAPS.put(LABEL_DEMONSTRATE, "答题演示");
        LABLE_MAPS.put(LABEL_MATERIAL_EXPLAIN, "材料解读");
        LABLE_MAPS.put(LABEL_TRANSCRIPT, "听力原文");
        LABLE_MAPS.put(LABEL_WJLJ, "文件链接");

        LABLE_MAPS.put(LABEL_KCNL, "考察能力");
        LABLE_MAPS.put(LABEL_STZD, "快乐十分考研审题");
        LABLE_MAPS.put(LABEL_SWDT, "快乐十分考研思维");
        LABLE_MAPS.put(LABEL_SFDT, "快乐十分考研示例");
        LABLE_MAPS.put(LABEL_DTLD, "答题亮点");
        LABLE_MAPS.put(LABEL_SDJD, "深度解读");
        LABLE_MAPS.put(LABEL_JJJL, "金句积累");
        LABLE_MAPS.put(LABEL_SLZJ, "实例总结");
        LABLE_MAPS.put(LABEL_ZSQY, "知识迁移");
        LABLE_MAPS.put(LABEL_TZYS, "拓展引申");
        LABLE_MAPS.put(LABEL_XGZT, "相关真题");
    }

    /**
     * Returns the mapped name: "trick" gives "秒杀计", while "unknownKey" comes back as "unknownKey".
     * A null label is not a key, so null is returned.
     */
    public static String getLabelName(String label) {
        if (!LABLE_MAPS.containsKey(label)) {
            return label;
        }
        return LABLE_MAPS.get(label);
    }

    /**
     * Overrides the field-based getter, so setType has no effect on what this class reports.
     */
    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * Key looked up through getLabelName for display; it may be any string, mapped or not.
     */
    private String label;
    private String content;

    /**
     * Declaring the two-argument constructor removes Java's default one, so this empty constructor
     * keeps no-argument construction available.
     */
    public LabelContentAccessory() {

    }

    public LabelContentAccessory(String label, String content) {
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
