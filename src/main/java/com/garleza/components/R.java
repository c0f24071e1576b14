package com.garleza.components;

public final class R {
	public static final class attr {
		/**  Custom font for any text view.
 <p>May be a string value, such as "<code>monospace</code>".
 */
        public static final int fontFace=0x7f010004;
		/**  Custom font weight for any text view.
 <p>May be a string value, such as "<code>regular</code>".
 */
        public static final int fontWeight=0x7f010005;
    }
	public static final class id {
		public static final int bold=0x7f10000b;
		public static final int light=0x7f10000c;
		public static final int regular=0x7f10000d;
    }
	public static final class raw {
		public static final int roboto_bold=0x7f070001;
		public static final int roboto_light=0x7f070003;
		public static final int roboto_regular=0x7f070005;
    }
	public static final class styleable {
/**  Attributes that can be used with a FontableButton.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #FontableButton_fontFace com.garleza.components:fontFace}</code></td><td> Custom font for any text view.</td></tr>
       </table>
       @see #FontableButton_fontFace
     */
        public static final int[] FontableButton = {
            0x7f010004
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontFace}
          attribute's value can be found in the {@link #FontableButton} array.


          <p>Must be a string value, such as "<code>monospace</code>".

       @attr name com.garleza.components:fontFace
     */
        public static final int FontableButton_fontFace = 0;
/**  Attributes that can be used with a FontableEditText.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #FontableEditText_fontFace com.garleza.components:fontFace}</code></td><td> Custom font for any text view.</td></tr>
       </table>
       @see #FontableEditText_fontFace
     */
        public static final int[] FontableEditText = {
            0x7f010004
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontFace}
          attribute's value can be found in the {@link #FontableEditText} array.


          <p>Must be a string value, such as "<code>monospace</code>".

       @attr name com.garleza.components:fontFace
     */
        public static final int FontableEditText_fontFace = 0;
/**  Attributes that can be used with a FontableTextView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #FontableTextView_fontFace com.garleza.components:fontFace}</code></td><td> Custom font for any text view.</td></tr>
       </table>
       @see #FontableTextView_fontFace
     */
        public static final int[] FontableTextView = {
            0x7f010004
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontFace}
          attribute's value can be found in the {@link #FontableTextView} array.


          <p>Must be a string value, such as "<code>monospace</code>".

       @attr name com.garleza.components:fontFace
     */
        public static final int FontableTextView_fontFace = 0;
/**  Attributes that can be used with a FontableToggleButton.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #FontableToggleButton_fontFace com.garleza.components:fontFace}</code></td><td> Custom font for any text view.</td></tr>
       </table>
       @see #FontableToggleButton_fontFace
     */
        public static final int[] FontableToggleButton = {
            0x7f010004
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontFace}
          attribute's value can be found in the {@link #FontableToggleButton} array.


          <p>Must be a string value, such as "<code>monospace</code>".

       @attr name com.garleza.components:fontFace
     */
        public static final int FontableToggleButton_fontFace = 0;
/**  Attributes that can be used with a RobotoButton.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #RobotoButton_fontWeight com.garleza.components:fontWeight}</code></td><td> Custom font weight for any text view.</td></tr>
       </table>
       @see #RobotoButton_fontWeight
     */
        public static final int[] RobotoButton = {
            0x7f010005
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontWeight}
          attribute's value can be found in the {@link #RobotoButton} array.


          <p>Must be a string value, such as "<code>regular</code>".

       @attr name com.garleza.components:fontWeight
     */
        public static final int RobotoButton_fontWeight = 0;
/**  Attributes that can be used with a RobotoEditText.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #RobotoEditText_fontWeight com.garleza.components:fontWeight}</code></td><td> Custom font weight for any text view.</td></tr>
       </table>
       @see #RobotoEditText_fontWeight
     */
        public static final int[] RobotoEditText = {
            0x7f010005
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontWeight}
          attribute's value can be found in the {@link #RobotoEditText} array.


          <p>Must be a string value, such as "<code>regular</code>".

       @attr name com.garleza.components:fontWeight
     */
        public static final int RobotoEditText_fontWeight = 0;
/**  Attributes that can be used with a RobotoTextView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #RobotoTextView_fontWeight com.garleza.components:fontWeight}</code></td><td> Custom font weight for any text view.</td></tr>
       </table>
       @see #RobotoTextView_fontWeight
     */
        public static final int[] RobotoTextView = {
            0x7f010005
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontWeight}
          attribute's value can be found in the {@link #RobotoTextView} array.


          <p>Must be a string value, such as "<code>regular</code>".

       @attr name com.garleza.components:fontWeight
     */
        public static final int RobotoTextView_fontWeight = 0;
/**  Attributes that can be used with a RobotoToggleButton.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #RobotoToggleButton_fontWeight com.garleza.components:fontWeight}</code></td><td> Custom font weight for any text view.</td></tr>
       </table>
       @see #RobotoToggleButton_fontWeight
     */
        public static final int[] RobotoToggleButton = {
            0x7f010005
        };
/**
          <p>This symbol is the offset where the {@link com.garleza.components.R.attr#fontWeight}
          attribute's value can be found in the {@link #RobotoToggleButton} array.


          <p>Must be a string value, such as "<code>regular</code>".

       @attr name com.garleza.components:fontWeight
     */
        public static final int RobotoToggleButton_fontWeight = 0;
    }
}
