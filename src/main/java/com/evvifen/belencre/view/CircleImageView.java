/*
 * Draws its drawable center-cropped into a circle, with up to two concentric border rings whose
 * thickness and colors come from XML attributes. A drawable that is not a BitmapDrawable is first
 * rendered into a new bitmap at its intrinsic size. A BitmapShader scaled to cover the circle then
 * paints the image, and the rings are stroked on top of it.
 */
package com.evvifen.belencre.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvifen.belencre.R;

/**
 * 圆形头像，可带内外两圈边框（roundedimageview 属性）。
 */
public class CircleImageView extends ImageView {

	/**
	 * A color of 0, the default, turns that ring off, and a thickness of 0 draws no rings at all.
	 */
	private int borderThickness, insideColor, outsideColor;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) {
			return;
		}
		Bitmap b;
		if (d instanceof BitmapDrawable) {
			b = ((BitmapDrawable) d).getBitmap();
		} else {
			int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
			int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
			b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			d.setBounds(0, 0, bw, bh);
			d.draw(c);
		}
		float cx = w / 2f, cy = h / 2f, radius = Math.min(w, h) / 2f;
		// Each ring takes one thickness inward, and an inside color always reserves the outer band
		// too. For a 100x80 view with thickness 4 and both colors, radius is 40 and the image
		// radius is 32. The outer ring is stroked at 38, covering 36 to 40, and the inner ring at
		// 34, covering 32 to 36.
		float r = radius - (insideColor != 0 ? 2 : outsideColor != 0 ? 1 : 0) * borderThickness;
		// The larger factor lets the shorter side fill the diameter, as a center crop does: a
		// 200x100 bitmap with r 32 scales by 0.64 to 128x64, centered on the view.
		float scale = Math.max(2 * r / b.getWidth(), 2 * r / b.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(cx - b.getWidth() * scale / 2, cy - b.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, r, paint);
		if (borderThickness > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderThickness);
			if (outsideColor != 0) {
				border.setColor(outsideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness / 2f, border);
			}
			if (insideColor != 0) {
				border.setColor(insideColor);
				canvas.drawCircle(cx, cy, radius - borderThickness * 1.5f, border);
			}
		}
	}
}
