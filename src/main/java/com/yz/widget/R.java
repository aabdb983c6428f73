package com.yz.widget;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int axesColor = 2130968651;
        public static final int axesWidth = 2130968652;
        public static final int bgColor = 2130968722;
        public static final int bubbleArrowDownLeftRadius = 2130968746;
        public static final int bubbleArrowDownRightRadius = 2130968747;
        public static final int bubbleArrowTopLeftRadius = 2130968748;
        public static final int bubbleArrowTopRightRadius = 2130968749;
        public static final int bubbleBgRes = 2130968750;
        public static final int bubbleBorderColor = 2130968751;
        public static final int bubbleBorderSize = 2130968752;
        public static final int bubbleColor = 2130968753;
        public static final int bubbleLeftDownRadius = 2130968754;
        public static final int bubbleLeftTopRadius = 2130968755;
        public static final int bubblePadding = 2130968756;
        public static final int bubbleRadius = 2130968757;
        public static final int bubbleRightDownRadius = 2130968758;
        public static final int bubbleRightTopRadius = 2130968759;
        public static final int lineColor = 2130969325;
        public static final int lookAt = 2130969348;
        public static final int lookLength = 2130969349;
        public static final int lookPosition = 2130969350;
        public static final int lookWidth = 2130969351;
        public static final int max_select = 2130969413;
        public static final int shadowColor = 2130969630;
        public static final int shadowRadius = 2130969631;
        public static final int shadowX = 2130969632;
        public static final int shadowY = 2130969633;
        public static final int tag_gravity = 2130969819;
        public static final int textColor = 2130969867;
        public static final int textSize = 2130969885;
        public static final int trv_color = 2130969968;
        public static final int trv_direction = 2130969969;

        private attr() {
        }
    }

    public static final class color {
        public static final int FF4E8FF4 = 2131099649;
        public static final int FF5A96F3 = 2131099650;
        public static final int FF8AB5F8 = 2131099651;
        public static final int fffca800 = 2131099854;

        private color() {
        }
    }

    public static final class drawable {
        public static final int gif1 = 2131231012;
        public static final int gif2 = 2131231013;
        public static final int gif3 = 2131231014;
        public static final int gif4 = 2131231015;
        public static final int gif5 = 2131231016;
        public static final int gif6 = 2131231017;
        public static final int gif7 = 2131231018;
        public static final int progress_drawable_white2 = 2131231194;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom = 2131361925;
        public static final int center = 2131361957;
        public static final int left = 2131362331;
        public static final int loading_anim_progress = 2131362368;
        public static final int right = 2131362571;
        public static final int top = 2131362734;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_anim = 2131558606;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] BubbleLayout = new int[]{2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130969348, 2130969349, 2130969350, 2130969351, 2130969630, 2130969631, 2130969632, 2130969633};
        public static final int BubbleLayout_bubbleArrowDownLeftRadius = 0;
        public static final int BubbleLayout_bubbleArrowDownRightRadius = 1;
        public static final int BubbleLayout_bubbleArrowTopLeftRadius = 2;
        public static final int BubbleLayout_bubbleArrowTopRightRadius = 3;
        public static final int BubbleLayout_bubbleBgRes = 4;
        public static final int BubbleLayout_bubbleBorderColor = 5;
        public static final int BubbleLayout_bubbleBorderSize = 6;
        public static final int BubbleLayout_bubbleColor = 7;
        public static final int BubbleLayout_bubbleLeftDownRadius = 8;
        public static final int BubbleLayout_bubbleLeftTopRadius = 9;
        public static final int BubbleLayout_bubblePadding = 10;
        public static final int BubbleLayout_bubbleRadius = 11;
        public static final int BubbleLayout_bubbleRightDownRadius = 12;
        public static final int BubbleLayout_bubbleRightTopRadius = 13;
        public static final int BubbleLayout_lookAt = 14;
        public static final int BubbleLayout_lookLength = 15;
        public static final int BubbleLayout_lookPosition = 16;
        public static final int BubbleLayout_lookWidth = 17;
        public static final int BubbleLayout_shadowColor = 18;
        public static final int BubbleLayout_shadowRadius = 19;
        public static final int BubbleLayout_shadowX = 20;
        public static final int BubbleLayout_shadowY = 21;
        public static final int[] LineChartView = new int[]{2130968651, 2130968652, 2130968722, 2130969325, 2130969867, 2130969885};
        public static final int LineChartView_axesColor = 0;
        public static final int LineChartView_axesWidth = 1;
        public static final int LineChartView_bgColor = 2;
        public static final int LineChartView_lineColor = 3;
        public static final int LineChartView_textColor = 4;
        public static final int LineChartView_textSize = 5;
        public static final int[] TagFlowLayout = new int[]{2130969413, 2130969819};
        public static final int TagFlowLayout_max_select = 0;
        public static final int TagFlowLayout_tag_gravity = 1;
        public static final int[] TriangleView = new int[]{2130969968, 2130969969};
        public static final int TriangleView_trv_color = 0;
        public static final int TriangleView_trv_direction = 1;

        private styleable() {
        }
    }
}
