package net.bridario.core.v2.clustering;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView cuadrado: toma como lado la mayor de sus dimensiones medidas y
 * desplaza el contenido para que quede centrado dentro del cuadrado.
 */
public class SquareTextView extends TextView {
  private int offsetY = 0;
  private int offsetX = 0;
  
  public SquareTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    // The square's side is the larger measured dimension, and the offset is the gap on the shorter
    // axis. For example, width 40 and height 30 give size 40, offsetY 10 and offsetX 0.
    int size = Math.max(width, height);
    if(width>height){
    	offsetY = width - height;
    	offsetX = 0;
    }else{
    	offsetY = 0;
    	offsetX = height - width;
    }
    setMeasuredDimension(size, size);
  }
  
	@Override
	public void draw(Canvas canvas) {
		// Centrar el contenido dentro del cuadrado
		canvas.translate(offsetX/2, offsetY/2);
		super.draw(canvas);
	}
}
