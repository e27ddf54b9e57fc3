package kankan.wheel;

public final class R {
    public static final class attr {
        public static final int behindOffset = 0x7f010003;
        public static final int behindScrollScale = 0x7f010005;
        public static final int behindWidth = 0x7f010004;
        public static final int fadeDegree = 0x7f01000b;
        public static final int fadeEnabled = 0x7f01000a;
        public static final int mode = 0x7f010000;
        public static final int selectorDrawable = 0x7f01000d;
        public static final int selectorEnabled = 0x7f01000c;
        public static final int viewAbove = 0x7f010001;
        public static final int viewBehind = 0x7f010002;
        public static final int touchModeAbove = 0x7f010006;
        public static final int touchModeBehind = 0x7f010007;
        public static final int shadowDrawable = 0x7f010008;
        public static final int shadowWidth = 0x7f010009;
    }
    public static final class drawable {
        public static final int wheel_bg = 0x7f0200d6;
        public static final int wheel_val = 0x7f0200d7;
    }
    public static final class id {
        public static final int fullscreen = 0x7f050003;
        public static final int left = 0x7f050000;
        public static final int margin = 0x7f050002;
        public static final int right = 0x7f050001;
        public static final int selected_view = 0x7f050004;
        public static final int slidingmenumain = 0x7f050234;
    }
    public static final class layout {
        public static final int slidingmenumain = 0x7f03005d;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlidingMenu.
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_fadeEnabled
           @see #SlidingMenu_mode
           @see #SlidingMenu_selectorDrawable
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_behindOffset kankan.wheel:behindOffset}
		  	* attribute's value. 
		  * @attr name kankan.wheel:behindOffset
		  */
        public static final int SlidingMenu_behindOffset = 3;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_behindScrollScale kankan.wheel:behindScrollScale}
		  	* attribute's value. 
		  * @attr name kankan.wheel:behindScrollScale
		  */
        public static final int SlidingMenu_behindScrollScale = 5;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_behindWidth kankan.wheel:behindWidth}
		  	* attribute's value. 
		  * @attr name kankan.wheel:behindWidth
		  */
        public static final int SlidingMenu_behindWidth = 4;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_fadeDegree kankan.wheel:fadeDegree}
		  	* attribute's value. 
		  * @attr name kankan.wheel:fadeDegree
		  */
        public static final int SlidingMenu_fadeDegree = 11;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_fadeEnabled kankan.wheel:fadeEnabled}
		  	* attribute's value. 
		  * @attr name kankan.wheel:fadeEnabled
		  */
        public static final int SlidingMenu_fadeEnabled = 10;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_mode kankan.wheel:mode}
		  	* attribute's value. 
		  * @attr name kankan.wheel:mode
		  */
        public static final int SlidingMenu_mode = 0;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_selectorDrawable kankan.wheel:selectorDrawable}
		  	* attribute's value. 
		  * @attr name kankan.wheel:selectorDrawable
		  */
        public static final int SlidingMenu_selectorDrawable = 13;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_selectorEnabled kankan.wheel:selectorEnabled}
		  	* attribute's value. 
		  * @attr name kankan.wheel:selectorEnabled
		  */
        public static final int SlidingMenu_selectorEnabled = 12;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_shadowDrawable kankan.wheel:shadowDrawable}
		  	* attribute's value. 
		  * @attr name kankan.wheel:shadowDrawable
		  */
        public static final int SlidingMenu_shadowDrawable = 8;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_shadowWidth kankan.wheel:shadowWidth}
		  	* attribute's value. 
		  * @attr name kankan.wheel:shadowWidth
		  */
        public static final int SlidingMenu_shadowWidth = 9;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_touchModeAbove kankan.wheel:touchModeAbove}
		  	* attribute's value. 
		  * @attr name kankan.wheel:touchModeAbove
		  */
        public static final int SlidingMenu_touchModeAbove = 6;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_touchModeBehind kankan.wheel:touchModeBehind}
		  	* attribute's value. 
		  * @attr name kankan.wheel:touchModeBehind
		  */
        public static final int SlidingMenu_touchModeBehind = 7;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_viewAbove kankan.wheel:viewAbove}
		  	* attribute's value. 
		  * @attr name kankan.wheel:viewAbove
		  */
        public static final int SlidingMenu_viewAbove = 1;
        /**
		  * <p>This symbol is the offset required to apply to the
		  	* {@link #SlidingMenu} array to get the index of the
		  	* {@link #SlidingMenu_viewBehind kankan.wheel:viewBehind}
		  	* attribute's value. 
		  * @attr name kankan.wheel:viewBehind
		  */
        public static final int SlidingMenu_viewBehind = 2;
    };
}
