/*
 * Static helpers for hex text and for reading fields from raw H.323 signalling bytes: hex and
 * nibble conversion, a TPKT length read, RTP address and port decoding, and phone-number
 * extraction. Signed Java bytes are made unsigned by masking or by adding 256 before use.
 * findPhoneNumber builds on readHighBit, readLowBit and isValidPhone, and reports any failure as
 * an empty string.
 */
package kr.ralnerex.util;

public class H323Util {

	/**
	 * Indexed by a nibble value 0–15 to give lowercase hex.
	 */
	static char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Reverse lookup for toHex2Bytes: a character's position is its nibble value.
	 */
	static String hexStr = "0123456789abcdef";

	
    /**
     * Masking with 0xf0 before the shift drops sign-extension bits, so (byte)0xFF gives high 15,
     * low 15, "ff". An empty array gives "".
     */
    public static String toHex( byte arr_data[] ) {
    	StringBuffer hex_sb = new StringBuffer();
    	
    	int high = 0, low = 0;
    	
        for (int zz = 0; zz < arr_data.length; zz++){
        	high = (arr_data[zz]&0x0f0) >> 4;
        	low = arr_data[zz]&0x0f;
        	
        	hex_sb.append( hexChars[high] );
        	hex_sb.append( hexChars[low] );
        }
        
        return hex_sb.toString();
    }


    /**
     * Covers start inclusive to end exclusive.
     */
    public static String toHex( byte arr_data[], int start, int end ) {
    	StringBuffer hex_sb = new StringBuffer();
    	
    	int high = 0, low = 0;
    	
        for (int zz = start; zz < end; zz++){
        	high = (arr_data[zz]&0x0f0) >> 4;
        	low = arr_data[zz]&0x0f;
        	
        	hex_sb.append( hexChars[high] );
        	hex_sb.append( hexChars[low] );
        }
    	
        return hex_sb.toString();
    }
    

    
	/**
	 * Null or odd-length input gives null, and "" gives an empty array. Example "a5": (10<<4)+5 =
	 * 165, which is stored as byte -91.
	 */
	public static byte[] toHex2Bytes( String hex_data ) {
		byte arr_data[] = null;
		
		if (hex_data == null) {
			return null;
		}
		
		if ( (hex_data.length() % 2) != 0 ) {
			return null;
		}
		
		arr_data = new byte[ hex_data.length() / 2 ];
    	
    	int high = 0, low = 0, sum = 0;
    	
		char arr_hex[] = hex_data.toCharArray();
    	
        for (int zz = 0; zz < arr_data.length; zz++){
    		high = hexStr.indexOf( arr_hex[zz*2] );
    		low = hexStr.indexOf( arr_hex[(zz*2)+1] );
    		sum = (high<<4) + low;
    		
    		arr_data[zz] = (byte) sum;
        }

        return arr_data;
	}

    
    public static int readHighBit( byte src ) {
    	return (src&0x0f0) >> 4;
    }
    
    
    public static int readLowBit( byte src ) {
    	return src&0x0f;
    }
    
    
    /**
     * True if every byte is a space, '#', '*' or an ASCII digit 0x30–0x39, stopping at the first
     * other byte; an empty array passes.
     */
    public static boolean isValidPhone( byte arr_phone[] ) {
    	boolean blan = true;
    	
    	for (int zz = 0; zz < arr_phone.length; zz++){
    		if ( arr_phone[zz] == 0x20 || arr_phone[zz] == 0x23 || arr_phone[zz] == 0x2a ) {
    			continue;
    		} else if ( arr_phone[zz] > 0x2f && arr_phone[zz] < 0x3a ) {
    			continue;
    		} else {
    			blan = false;
    			break;
    		}
        }
        
        return blan;
    	
    }
    

    public static boolean isValidPhone( byte arr_phone[], int start_num ) {
    	boolean blan = true;
    	
    	for (int zz = start_num; zz < arr_phone.length; zz++){
    		if ( arr_phone[zz] == 0x20 || arr_phone[zz] == 0x23 || arr_phone[zz] == 0x2a ) {
    			continue;
    		} else if ( arr_phone[zz] > 0x2f && arr_phone[zz] < 0x3a ) {
    			continue;
    		} else {
    			blan = false;
    			break;
    		}
        }
        
        return blan;
    	
    }
    
    // TPKT 헤더 (버전 3) 의 길이 필드를 읽음
    public static int getH323Length( byte arr_tpkt[] ) {
    	int len = 0;

    	if ( arr_tpkt == null ) {
    		return 0;
    	}
    	if ( arr_tpkt.length != 4 ) {
    		return 0;
    	}
    	
    	// Only a four-byte header starting 03 00 yields a length, read big-endian and unsigned
    	// from bytes 2 and 3. For example, 03 00 01 2C gives 300.
    	if ( arr_tpkt[0] == 0x03 && arr_tpkt[1] == 0x00 ) {
    		int len3 = arr_tpkt[2];
    		if ( len3 < 0 ) {
    			len3 += 256;
    		}
    		
    		int len4 = arr_tpkt[3];
    		if ( len4 < 0 ) {
    			len4 += 256;
    		}
    		
    		len = (len3<<8) + (len4<<0);
    	}
    	
    	return len;
    }

    /**
     * Four bytes from start_num as dotted IPv4, e.g. (byte)0xC0 becomes 192; "" if null or too
     * short.
     */
    public static String getRtpIp( byte arr_item[], int start_num ) {
    	String req_ip = "";
    	
    	if ( arr_item != null && arr_item.length >= (start_num+4) ) {
    		int ip1 = arr_item[start_num+0];
    		if ( ip1 < 0 ) {
    			ip1 += 256;
    		}
    		
    		int ip2 = arr_item[start_num+1];
    		if ( ip2 < 0 ) {
    			ip2 += 256;
    		}
    		
    		int ip3 = arr_item[start_num+2];
    		if ( ip3 < 0 ) {
    			ip3 += 256;
    		}
    		
    		int ip4 = arr_item[start_num+3];
    		if ( ip4 < 0 ) {
    			ip4 += 256;
    		}

    		if ( ip1 < 0 || ip2 < 0 || ip3 < 0 || ip4 < 0 ||
    				ip1 > 255 || ip2 > 255 || ip3 > 255 || ip4 > 255 ) {
    			
    		} else {
        		req_ip = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
    		}
    	}
    	
    	return req_ip;
    }
    
    
    /**
     * Two big-endian unsigned bytes, e.g. 0x1F 0x90 gives 8080; 0 if null or too short.
     */
    public static int getRtpPort( byte arr_item[], int start_num ) {
    	int len = 0;
    	
    	if ( arr_item != null && arr_item.length >= (start_num+2) ) {
    		int len3 = arr_item[start_num+0];
    		if ( len3 < 0 ) {
    			len3 += 256;
    		}
    		
    		int len4 = arr_item[start_num+1];
    		if ( len4 < 0 ) {
    			len4 += 256;
    		}
    		
    		len = (len3<<8) + (len4<<0);
    	}
    	
    	return len;
    }
    

    public static String findPhoneNumber( byte arr_item[] ) {
    	String phone_number = "";
    	
    	try {
    		// 다섯번째 바이트: 상위 4비트가 10 이고 하위 4비트가 번호 길이
    		int high = H323Util.readHighBit( arr_item[4] );
    		int low = H323Util.readLowBit( arr_item[4] );
    		
    		// Only low values 12–15 pass. The copy takes low-1 bytes from index 6 and skips index
    		// 5. For example, 0xAC needs 17 bytes and copies 11.
    		if ( high == 10 && low > 11 ) {
    			if (  arr_item.length >= (5+low) ) {
        			byte arr_phone[] = new byte[low-1];
        			System.arraycopy( arr_item, 6, arr_phone, 0, arr_phone.length );
        			
        			if ( H323Util.isValidPhone( arr_phone ) ) {
        				// Decoded with the platform default charset; trim drops space padding.
        				phone_number = new String( arr_phone ).trim();
        			}
    			}
    		}
    		
    	} catch ( Exception e1 ) {
    		// Any exception, e.g. a null or too-short array, is printed and "" is returned.
    		System.out.println( "findPhoneNumber:" + e1 );
    	}
    	
    	return phone_number;
    }

    
    /**
     * Validation and text start at start_num within the copied digits. When start_num equals their
     * count the result is "", and a larger value throws inside the try, which also gives "".
     */
    public static String findPhoneNumber( byte arr_item[], int start_num ) {
    	String phone_number = "";
    	
    	try {
    		// 다섯번째 바이트: 상위 4비트가 10 이고 하위 4비트가 번호 길이
    		int high = H323Util.readHighBit( arr_item[4] );
    		int low = H323Util.readLowBit( arr_item[4] );
    		
    		if ( high == 10 && low > 11 ) {
    			if (  arr_item.length >= (5+low) ) {
        			byte arr_phone[] = new byte[low-1];
        			System.arraycopy( arr_item, 6, arr_phone, 0, arr_phone.length );

        			if ( H323Util.isValidPhone( arr_phone, start_num ) ) {
        				phone_number = new String( arr_phone, start_num, arr_phone.length-start_num ).trim();
        			}
    			}
    		}
    		
    	} catch ( Exception e1 ) {
    		System.out.println( "findPhoneNumber:" + e1 );
    	}
    	
    	return phone_number;
    }
    
}
