// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * A text label. {@code x} is the anchor given by the alignment and {@code y} the top of the text.
 * The back colour, when set, fills the text's bounding box.
 */
public class Text extends DElement {

	/** How the text is placed around x: starting at it, centred on it or ending at it. */
	public enum TextAlign {
		LEFT, CENTER, RIGHT
	}

	public enum FontStyle {
		NORMAL, BOLD, ITALIC
	}

	private String text = "";
	private double x;
	private double y;
	private int textSize = 10;
	private FontStyle fontStyle = FontStyle.NORMAL;
	private TextAlign textAlign = TextAlign.LEFT;

	public Text() {
		setForeColor(Color.BLACK);
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		this.text = s != null ? s : "";
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/** Text height in diagram units. */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	public FontStyle getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(FontStyle s) {
		this.fontStyle = s != null ? s : FontStyle.NORMAL;
	}

	public TextAlign getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(TextAlign a) {
		this.textAlign = a != null ? a : TextAlign.LEFT;
	}
}
