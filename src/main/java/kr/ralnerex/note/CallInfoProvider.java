/*
 * Label provider for a five-column call table without images: date and time, a one-letter
 * direction marker, the formatted guest phone, the guest name and a member label.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CallInfoProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
	    // No column in this table carries an image.
	    return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		CallInfo one_info = (CallInfo)element;
		String result = null;
		  
	      switch (columnIndex) {
	      case 0:
	        if( one_info.getReg_date().length() > 16  ){
	        	// For a 19-character yyyy-MM-dd HH:mm:ss value, characters 5 to 15 give MM-dd
	        	// HH:mm, dropping the year and the seconds.
	        	result = one_info.getReg_date().substring(5, 16);
	        } else{
	        	result = one_info.getReg_date();
	        }
	        break;
	      case 1:
	    	  if( "in".equals( one_info.getCall_type() ) ){
	    		  if( "ok".equals( one_info.getCall_status() ) ){
	    			  result = "I";
	  			  } else if( "invite".equals( one_info.getCall_status() ) || "ring".equals( one_info.getCall_status() )){	
	  				  result = "A";
				  } else if( "out".equals( one_info.getCall_status() ) ){	
	  				  result = "O";
				  } else{	
	  				  result = "I";
				  } 
	  		  } else{	
				  if( "in".equals( one_info.getCall_status() ) ){
	  				  result = "I";				  
				  } else{
	  				  result = "O";				  
				  }
	  		  }

	    	  break;
	      case 2:
	    	  result = StrUtil.getPhoneNumber( one_info.getGuest_phone() );
	        break;
	      case 3:
	    	  result = one_info.getGuest_name();
	        break;
	      case 4:
	        // A non-empty alias wins. Otherwise member_phone over four characters goes through
	        // cutLastString with 4.
	        if( !"".equals( one_info.getAlias() )){
	        	result = one_info.getAlias();
	        } else{
	        	if( one_info.getMember_phone().length() > 4 ){
		        	result = StrUtil.cutLastString(one_info.getMember_phone(), 4);
		        } else{
		        	result = one_info.getMember_phone();
		        }
	         }
	        
	        break;
	      }		
	      
	      return result == null ? "" : result;
	  }

}
