/*
 * Holds integer identifiers for attribute names, one public static int field each, in an abstract
 * class that is never instantiated. The names are sorted in ASCII order, with uppercase-initial
 * names first, and the values rise strictly along that order. Fields that share a prefix get
 * consecutive values, so each prefix group forms an unbroken run. The fields are not final, so any
 * code can reassign them, and the ordering described here holds only for the initial values.
 */
package app.crash;

public abstract class AttrIds {
    /**
     * The two capitalised names sort before every lowercase one, which is why their values,
     * 2130903042 and 2130903043, are the smallest.
     */
    public static int SizableCheckBox_drawableSizeDivider = 2130903042;
    public static int TextViewShadowDips_shadowRadius = 2130903043;
    /**
     * The three aspectRatioImageView fields take the consecutive values 2130903104 to 2130903106.
     */
    public static int aspectRatioImageView_aspectRatio = 2130903104;
    public static int aspectRatioImageView_aspectRatioEnabled = 2130903105;
    public static int aspectRatioImageView_dominantMeasurement = 2130903106;
    public static int cacheColorHint = 2130903204;
    public static int clearableEditTextLayout_display_clear_button_only_when_focused = 2130903269;
    public static int colorAccentCompat = 2130903297;
    public static int colorPrimaryCompat = 2130903330;
    public static int colorPrimaryDarkCompat = 2130903333;
    public static int colorSecondaryCompat = 2130903341;
    public static int colorTertiaryCompat = 2130903358;
    public static int columnWidth = 2130903362;
    public static int drawSelectorOnTop = 2130903452;
    public static int faTextView_contentDescription = 2130903519;
    /**
     * The six fitCenteredTextView fields run from 2130903538 to 2130903543, and the two
     * fixedAspectRatioFrameLayout fields continue directly at 2130903544 and 2130903545.
     */
    public static int fitCenteredTextView_maxCharacters = 2130903538;
    public static int fitCenteredTextView_maxTextSizeFactor = 2130903539;
    public static int fitCenteredTextView_shadowRadius = 2130903540;
    public static int fitCenteredTextView_text = 2130903541;
    public static int fitCenteredTextView_textColor = 2130903542;
    public static int fitCenteredTextView_textLine2 = 2130903543;
    public static int fixedAspectRatioFrameLayout_aspectRatioHeight = 2130903544;
    public static int fixedAspectRatioFrameLayout_aspectRatioWidth = 2130903545;
    /**
     * The six fontFitTextView fields cover 2130903582 to 2130903587 without gaps.
     */
    public static int fontFitTextView_maxFontSize = 2130903582;
    public static int fontFitTextView_padding = 2130903583;
    public static int fontFitTextView_padding_bottom = 2130903584;
    public static int fontFitTextView_padding_end = 2130903585;
    public static int fontFitTextView_padding_start = 2130903586;
    public static int fontFitTextView_padding_top = 2130903587;
    public static int gravity = 2130903606;
    public static int gridViewStyle = 2130903607;
    public static int horizontalSpacing = 2130903641;
    public static int listSelector = 2130903810;
    /**
     * The thirteen mli fields, border through shape_type, take every value from 2130903886 to
     * 2130903898.
     */
    public static int mli_border = 2130903886;
    public static int mli_border_color = 2130903887;
    public static int mli_border_size = 2130903888;
    public static int mli_initials = 2130903889;
    public static int mli_initials_number = 2130903890;
    public static int mli_letter = 2130903891;
    public static int mli_letter_color = 2130903892;
    public static int mli_letter_size = 2130903893;
    public static int mli_letters_number = 2130903894;
    public static int mli_round_rect_rx = 2130903895;
    public static int mli_round_rect_ry = 2130903896;
    public static int mli_shape_color = 2130903897;
    public static int mli_shape_type = 2130903898;
    public static int numberOfColumns = 2130903962;
    public static int numberOfRows = 2130903963;
    /**
     * A gap follows here: the value jumps from 2130903963 to 2130904044, and the sort order still
     * holds.
     */
    public static int resizing_text_min_size = 2130904044;
    public static int roundImageView_padding = 2130904056;
    public static int roundImageView_radius = 2130904057;
    public static int rowHeight = 2130904068;
    public static int scrollDirectionLandscape = 2130904075;
    public static int scrollDirectionPortrait = 2130904076;
    public static int scrollingCache = 2130904077;
    public static int smoothScrollbar = 2130904122;
    /**
     * The eight square* padding fields run consecutively from 2130904136 to 2130904143.
     */
    public static int squarebutton_horizontal_padding = 2130904136;
    public static int squarebutton_vertical_padding = 2130904137;
    public static int squareimagebutton_horizontal_padding = 2130904138;
    public static int squareimagebutton_vertical_padding = 2130904139;
    public static int squareimageview_horizontal_padding = 2130904140;
    public static int squareimageview_vertical_padding = 2130904141;
    public static int squaretextview_horizontal_padding = 2130904142;
    public static int squaretextview_vertical_padding = 2130904143;
    public static int stackFromBottom = 2130904145;
    public static int stretchMode = 2130904168;
    public static int transcriptMode = 2130904359;
    public static int verticalSpacing = 2130904377;
}
