/*
 * Label provider for a five-column JFace table of OrderInfo rows: order number, member name, goods
 * name, delivery status and order status. It shows no images. The element must be an OrderInfo, or
 * the cast fails.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OrderInfoProvider extends LabelProvider implements ITableLabelProvider {
	
	public Image getColumnImage(Object element, int columnIndex) {
	      return null;
	   }
	   
	   public String getColumnText(Object element, int columnIndex) {
	      OrderInfo one_info = (OrderInfo)element;
	   
	      String str = null;
	   
	      switch (columnIndex) {
	         case 0:// order_no
	        	 str = one_info.getOrder_no()+"";
	            break;
	         case 1:// member_name
	        	 str = one_info.getMember_name();
	            break;
	         case 2:// goods_name
	        	 str = one_info.getGoods_name();
	            break;
	         case 3:// delivery_status
	        	 str = one_info.getDelivery_status();
	            break;
	         case 4:// order_status
	        	 str = one_info.getOrder_status();
	            break;
	      }
	      
	      // member_name is null on a fresh OrderInfo, so this guard keeps column 1 from showing
	      // null; unknown indexes also end up empty.
	      if (str == null) 
	         str = "";
	      
	      return str;
	   }

}
