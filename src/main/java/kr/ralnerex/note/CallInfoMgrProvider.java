/*
 * Label provider for a management table of CallInfo rows. It shows the full reg_date, formatted
 * guest phone, guest name, member label, member name, call time, a direction label, an
 * answered-or-missed label and the recorded file name.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CallInfoMgrProvider extends LabelProvider implements ITableLabelProvider {
	private Image height_img;
	
	public CallInfoMgrProvider( Image height_img) {
	    this.height_img = height_img;
	  }

	public Image getColumnImage(Object element, int columnIndex) {
		if( columnIndex==0 ) return height_img;
	    return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		CallInfo one_info = (CallInfo)element;
		String result = null;
		  
	      switch (columnIndex) {
	      case 0:
	        result = one_info.getReg_date();
	        break;
	      case 1:
	        result = StrUtil.getPhoneNumber( one_info.getGuest_phone() );
	        break;
	      case 2:
	    	  result = one_info.getGuest_name();
	    	    break;
	      case 3:
	    	  // A non-empty alias wins. Otherwise member_phone longer than four characters goes
	    	  // through cutLastString with 4, and shorter values are shown as they are.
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
	      case 4:
	    	  result = one_info.getMember_name();
	    	    break;
	      case 5:
	    	  // call_time is turned into its decimal string before StrUtil.getCallTime formats it,
	    	  // so 75 is passed as "75".
	    	  result = StrUtil.getCallTime( one_info.getCall_time() +"" );
	    	   break;
	      case 6:
	    	  // Call types other than in and out leave the cell blank.
	    	  if( "in".equals(one_info.getCall_type())  ){
	    		  result = "수신";
	    	  } else if( "out".equals(one_info.getCall_type())  ){
	    		  result = "발신";
	    	  } else{
	    		  result = "";
	    	  }
	    	   break;
	      case 7:
		    	  // Only status ok counts as answered. Every other status, including empty, shows
		    	  // the missed label.
		    	  if( "ok".equals(one_info.getCall_status())  ){
		    		  result = "통화";
		    	  }  else{
		    		  result = "부재중";
		    	  } 
		    	 break;
	      case 8:
	    		  result = one_info.getFile_name();
	    		  break;
         }
	      
	      // Columns outside 0 to 8 give an empty string.
	      return result == null ? "" : result;
	  }
}
