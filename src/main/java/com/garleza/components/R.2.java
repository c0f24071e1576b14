package com.garleza.components;

public final class R {
    public static final class attr {
        public static final int fontFace = 2130771972;
        public static final int fontWeight = 2130771973;
    }

    public static final class id {
        public static final int bold = 2131755019;
        public static final int light = 2131755020;
        public static final int regular = 2131755021;
    }

    public static final class raw {
        public static final int roboto_bold = 2131165185;
        public static final int roboto_light = 2131165187;
        public static final int roboto_regular = 2131165189;
    }

    public static final class styleable {
        public static final int[] FontableButton = { 2130771972 };
        public static final int FontableButton_fontFace = 0;
        public static final int[] FontableEditText = { 2130771972 };
        public static final int FontableEditText_fontFace = 0;
        public static final int[] FontableTextView = { 2130771972 };
        public static final int FontableTextView_fontFace = 0;
        public static final int[] FontableToggleButton = { 2130771972 };
        public static final int FontableToggleButton_fontFace = 0;
        public static final int[] RobotoButton = { 2130771973 };
        public static final int RobotoButton_fontWeight = 0;
        public static final int[] RobotoEditText = { 2130771973 };
        public static final int RobotoEditText_fontWeight = 0;
        public static final int[] RobotoTextView = { 2130771973 };
        public static final int RobotoTextView_fontWeight = 0;
        public static final int[] RobotoToggleButton = { 2130771973 };
        public static final int RobotoToggleButton_fontWeight = 0;
    }
}
