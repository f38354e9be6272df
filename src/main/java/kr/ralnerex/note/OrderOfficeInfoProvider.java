/*
 * Supplies the text and image for each cell of a JFace table whose rows are OrderOffice objects,
 * reading each row's order, sale and office parts. Column 0 shows the image given at construction
 * next to the row's sequence number; columns 1–3 and 36–61 read the office part, and columns 4–35
 * read the order and sale parts. The column-type array given at construction decides, for the info
 * columns 40 and 45–59, whether the stored text is shown as is or parsed and formatted as a
 * number. A null result is turned into an empty string before it is returned.
 */
package kr.ralnerex.note;

import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OrderOfficeInfoProvider extends LabelProvider implements
		ITableLabelProvider {

	/**
	 * Image returned for column 0 of every row; the provider only stores it and never creates or
	 * disposes it.
	 */
	private Image height_img;
	/**
	 * Read only at fixed positions 8 and 13–27; an entry equal to "number" makes the matching info
	 * column display a formatted number, so the array needs at least 28 entries before columns
	 * 45–59 are drawn for a row with an office part.
	 */
	private String [] arr_column_type;
	
	public OrderOfficeInfoProvider(Image height_img, String [] arr_column_type ) {
		this.height_img = height_img;
		this.arr_column_type = arr_column_type;
	}

	/**
	 * Only column 0 carries an image; null tells the viewer to draw no image in any other cell.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0)
			return height_img;

		return null;
	}

	/**
	 * The element is cast to OrderOffice, so the viewer's content must hold only OrderOffice
	 * elements or a ClassCastException follows.
	 */
	public String getColumnText(Object element, int columnIndex) {

		OrderOffice order_office = (OrderOffice) element;
		OrderInfo order_info = order_office.getOrder_info();
		SaleInfo sale_info = order_office.getSale_info();
		OfficeInfo one_info = order_office.getOffice_info();
		
		// Stays null for columns outside 0–61 and for cases that skip a missing part; the check at
		// the end turns that into an empty cell.
		String str = null;

		switch (columnIndex) {
		case 0:
			str = order_office.getSeq() + "";
			break;
		case 1:
			if ( one_info != null )
				str = one_info.getCate_01();
			break;
		case 2:
			if ( one_info != null )
				str = one_info.getCate_02();
			break;
		case 3:
			// An empty campaign status is replaced by a fixed label; a null status is not equal to
			// "" and so falls to the else branch, where it becomes null and is blanked at the end.
			if ( one_info != null )
				if ( "".equals(one_info.getCamp_status()) )
					str = "미처리";
				else
					str = one_info.getCamp_status();
			break;
		case 4:
			if ( order_info != null )
				str = order_info.getOrder_no() + "";
			break;
		case 5:
			if ( order_info != null )
				str = order_info.getReg_date();
			break;
		// Prefers the sale line's goods name and falls back to the order's goods name; this
		// fallback reads the order part without a null check.
		case 6:
			if ( sale_info != null )
				str = sale_info.getGoods_name();
			else
				str = order_info.getGoods_name();
			break;
		case 7:
			if ( sale_info != null )
				str = sale_info.getCorp_name();
			else
				str = "";
			break;
		case 8:
			if ( sale_info != null )
				str = sale_info.getGoods_opt1();
			else
				str = "";
			break;
		case 9:
			if ( sale_info != null )
				str = sale_info.getGoods_opt2();
			else
				str = "";
			break;
		case 10:
			if ( sale_info != null )
				str = StrUtil.getWonDot( sale_info.getSale_count() );
			else
				str = "";
			break;
		case 11:
			if ( sale_info != null )
				str = StrUtil.getWonDot( sale_info.getGoods_price() );
			else
				str = "";
			break;
		// Line total is unit price times count, e.g. price 1500 and count 3 give 4500 before
		// thousands formatting; a row without a sale part shows the order's total price instead.
		case 12:
			if ( sale_info != null )
				str = StrUtil.getThreeDotFromLong( sale_info.getGoods_price() * sale_info.getSale_count() );
			else
				str = StrUtil.getThreeDotFromLong( order_info.getTotal_price() );
			break;
		// Columns 13–35 read the order part with no null check, so any row drawn with these
		// columns needs an order part.
		case 13:
			str = order_info.getMember_name();
			break;
		case 14:
			// Reads the office part's guest name without the null check that column 37 uses, so
			// this column needs an office part.
			str = one_info.getGuest_name();
			break;
		case 15:
			str = order_info.getOrder_status();
			break;
		case 16:
			str = order_info.getOrder_memo();
			break;
		case 17:
			str = order_info.getDelivery_office();
			break;
		case 18:
			str = order_info.getDelivery_no();
			break;
		case 19:
			str = order_info.getDelivery_status();
			break;
		case 20:
			str = order_info.getDelivery_name();
			break;
		case 21:
			str = order_info.getDelivery_memo(); 
			break;
		case 22:
			str = order_info.getPost_code();
			break;
		case 23:
			str = order_info.getPost_addr();
			break;
		case 24:
			str = order_info.getPost_desc();
			break;
		case 25:
			str = order_info.getPay_method();
			break;
		case 26:
			str = order_info.getPay_bank();
			break;
		case 27:
			str = order_info.getPay_name();
			break;
		case 28:
			str = order_info.getPay_date(); 
			break;
		case 29:
			str = order_info.getPayback_date();
			break;
		case 30:
			str = order_info.getBack_date();
			break;
		case 31:
			str = order_info.getBack_no();
			break;
		case 32:
			str = order_info.getBack_end_date();
			break;
		case 33:
			str = order_info.getDelivery_date();
			break;
		case 34:
			str = order_info.getPart_pay_date();
			break;
		case 35:
			str = order_info.getExchange_date();
			break;
		case 36:
			if ( one_info != null ) {
				str = one_info.getMember_name();
			}
			break;
		case 37:
			if ( one_info != null ) {
				str = one_info.getGuest_name();
			}
			break;
		case 38:
			if ( one_info != null ) {
				str = StrUtil.getPhoneNumber(one_info.getPhone_num());
			}
			break;
		case 39:
			if ( one_info != null ) {
				str = StrUtil.getPhoneNumber(one_info.getMobile_num());
			}
			break;
		// When type entry 8 is "number", info16 is parsed as a long; text that does not parse,
		// including null, leaves 0, so "12000" shows as formatted 12000 and "abc" shows as
		// formatted 0.
		case 40:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[8] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo16());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo16();
				}
			}
			break;
		case 41:
			if ( one_info != null ) {
				str = StrUtil.getPhoneNumber( one_info.getFax_num() );
			}
			break;
		case 42:
			if ( one_info != null ) {
				str = one_info.getEmail_addr();
			}
			break;
		case 43:
			// Preset to empty so the cell is blank when the office part is missing.
			str = "";
			if ( one_info != null ) {
				String birth_day = one_info.getBirth_day();
				// Only a 10-character value that CalUtil parses as a date gets an age prefix; any
				// other non-null value is shown unchanged, and a null value ends up blank.
				if ( birth_day != null && "".equals(birth_day) == false &&  birth_day.length() == 10 ) {
					Calendar birth_cal = CalUtil.getCalendarFromDay( birth_day ); 
					if ( birth_cal != null ) { // 정말로 날짜 이면..
						int diff = CalUtil.getAge( birth_cal, Calendar.getInstance() );
						// Ages from 1 to 100 get the "(만 N세) " prefix, e.g. an age of 35 yields
						// "(만 35세) " followed by the date; an age of 0 or over 100 shows the bare
						// date.
						if ( diff > 0 && diff <= 100  ) { // 0보다 크고 100이하이면..
							birth_day = "(만 " + diff + "세) " + birth_day;
						}
					}
				}
				str = birth_day;
			}
			break;
		case 44:
			if ( one_info != null ) {
				str = one_info.getLast_day();
			}
			break;	
		// Columns 45–59 map info01–info15 to type entries 13–27 in order and follow the same
		// parse-or-raw rule as column 40; for example, column 50 reads info06 and checks entry 18.
		case 45:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[13] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo01());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo01();
				}
			}
			break;
		case 46:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[14] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo02());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo02();
				}
			}
			break;	
		case 47:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[15] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo03());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo03();
				}
			}
			break;	
		case 48:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[16] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo04());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo04();
				}
			}
			break;	
		case 49:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[17] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo05());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo05();
				}
			}
			break;	
		case 50:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[18] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo06());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo06();
				}
			}
			break;	
		case 51:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[19] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo07());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo07();
				}
			}
			break;	
		case 52:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[20] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo08());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo08();
				}
			}
			break;	
		case 53:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[21] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo09());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo09();
				}
			}
			break;	
		case 54:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[22] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo10());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo10();
				}
			}
			break;	
		case 55:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[23] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo11());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo11();
				}
			}
			break;	
		case 56:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[24] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo12());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo12();
				}
			}
			break;	
		case 57:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[25] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo13());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo13();
				}
			}
			break;	
		case 58:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[26] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo14());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo14();
				}
			}
			break;	
		case 59:
			if ( one_info != null ) {
				if ( "number".equals( arr_column_type[27] )) {
					long tmp_long = 0;
					try {
						tmp_long = Long.parseLong(one_info.getInfo15());
					} catch ( Exception ex ) {
						;;
					}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo15();
				}
			}
			break;	
		// The last two columns show the office part's two address fields.
		case 60:
			if ( one_info != null ) {
				str = one_info.getPost_addr();
			}
			break;
		case 61:
			if ( one_info != null ) {
				str = one_info.getPost_addr_office();
			}
			break;
		}

		// Guarantees the viewer never receives null text, whatever case ran.
		if (str == null) {
			str = "";
		}
		return str;
	}

	
	
	
}
