/*
 * A push button that paints its own image and text. setImage measures the text. computeSize
 * derives the preferred size from the image, the text and the padding. A paint listener places the
 * image and the label at the top or bottom according to the stored style bits.
 */
package kr.ralnerex.note;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ImageButton extends Button {
	
	private String text = "";
	private Image image;
	private Point textSize;
	private Point textPosition;
	private Point imagePosition;
	
	private int style;
	private int padding = 8;
	
	
	public ImageButton(Composite parent) {
		this(parent, SWT.CENTER | SWT.BOTTOM);
	}
	public ImageButton(Composite parent, int style) {
		// The Button itself is created with SWT.NONE; the alignment bits are kept in this.style
		// and read only by the paint listener.
		super(parent, SWT.NONE);

		this.style = style;
		addPaintListener(new PaintListener() {			
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				int textX = 8;
			
				// 중앙
				if((ImageButton.this.style & SWT.CENTER) == SWT.CENTER){
					// Centre example: a 100 px wide button with 40 px of text gives textX = 50 -
					// 20 = 30.
					textX =	 ImageButton.this.getSize().x / 2  - ImageButton.this.textSize.x / 2;		
				// 왼쪽 텍스트 정렬
				}else if((ImageButton.this.style & SWT.LEFT) == SWT.LEFT){
					textX = ImageButton.this.padding;
					
				// 오른쪽 텍스트 정렬
				}else if((ImageButton.this.style & SWT.RIGHT) == SWT.RIGHT){
					textX = ImageButton.this.getSize().x - ImageButton.this.textSize.x - ImageButton.this.padding;		
				}
				
				// With BOTTOM the image sits padding below the top edge and the text padding above
				// the bottom; TOP swaps them, putting the image one text height plus two paddings
				// down.
				if((ImageButton.this.style & SWT.BOTTOM) == SWT.BOTTOM){
					// 이미지위치
					ImageButton.this.imagePosition = new Point((ImageButton.this.getSize().x - ImageButton.this.image.getImageData().width) /2 ,padding);
					
					// 텍스트 위치
					ImageButton.this.textPosition = new Point(textX, ImageButton.this.getSize().y - ImageButton.this.textSize.y - padding);
					
				}else if((ImageButton.this.style & SWT.TOP) == SWT.TOP){
					// 이미지위치
					ImageButton.this.imagePosition = new Point((ImageButton.this.getSize().x - ImageButton.this.image.getImageData().width) /2 ,padding + ImageButton.this.textSize.y +  padding);
					
					// 텍스트 위치
					ImageButton.this.textPosition = new Point(textX, padding);
				}	
				gc.drawImage(ImageButton.this.image, ImageButton.this.imagePosition.x, ImageButton.this.imagePosition.y);
				
				gc.drawText(ImageButton.this.text, ImageButton.this.textPosition.x, ImageButton.this.textPosition.y, true);
			}
		});
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	public void setImage(Image image) {
		this.image = image;
		
		// Passing changed=true re-measures the current text, so the paint listener has a textSize;
		// call setText before setImage for the extent to match the shown text.
		computeSize(0, 0, true);
	}
	public Image getImage() {
		return image;
	}
	
	/**
	 * SWT's Button throws from checkSubclass when subclassed; this empty override allows the
	 * subclass.
	 */
	protected void checkSubclass() {
		// 하위 클래스 허용
	}
	
	public Point computeSize(int wHint, int hHint) {
		// The hints are ignored. Example: text 40x15, image 32x32, padding 8 gives width
		// max(40,32)+16 = 56 and height 32+15+24 = 71.
		return new Point(Math.max(textSize.x, getImage().getImageData().width) + 2 * padding, getImage().getImageData().height + textSize.y + 3 * padding);
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if(changed || textSize == null){
			GC gc = new GC(this);
			textSize = gc.textExtent(getText());
			
			gc.dispose();
			
		}
		return computeSize(wHint, hHint);
	}
	public void setPadding(int padding) {
		this.padding = padding;
		
	}
	public int getPadding() {
		return padding;
		
	}

}
