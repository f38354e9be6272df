/*
 * Static helpers for text, files and binary records. File readers load a whole file into memory,
 * decode it with the platform default or a named charset, and hand back trimmed text. Splitters
 * break strings on a separator, at its first or last occurrence, or as CSV. Other helpers pull
 * element text out of XML by plain tag matching, read and write NUL-padded fixed-width fields and
 * big-endian ints in byte buffers, produce MD5 digests as bytes or hex, and format money,
 * decimals, phone numbers and call durations. The only shared field is a constant hex lookup
 * table. Many methods catch exceptions and report failure through an empty string, null, false, 0
 * or -1 rather than throwing.
 */
package kr.ralnerex.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Every member is static and the class keeps no mutable state, so callers use it without creating
 * an instance.
 */
public class StrUtil 
{
    /**
     * Prints the message to standard output, prefixed with the current local time in the format
     * getTimeRegular produces.
     */
    public static void logTime(String err_msg)
    {
        String req_msg = "[" + StrUtil.getTimeRegular() + "] " + err_msg;
        System.out.println(req_msg);
    }

    public static String getTimeRegular()
    {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(Calendar.getInstance().getTime());
    }
    
    /**
     * Replaces the whole file with write_data encoded in the platform default charset. Returns
     * true only if the write finished; any exception gives false.
     */
    public static boolean writeFileString(String file_name, String write_data)
    {
        boolean blan = false;
        
        FileOutputStream fos = null;
        
        try
        {
            // Opening the stream truncates an existing file before any bytes are written, so a
            // failure after this point can leave the file empty.
            fos = new FileOutputStream(file_name);
            fos.write(write_data.getBytes());
            blan = true;
        }
        catch(Exception e){}
        finally
        {
            try {if(fos != null) fos.close();} catch(Exception e){}
        }
        
        return blan;
    }

    /**
     * Reads the whole file, decodes it with the platform default charset and trims it. A missing
     * file, an empty file or any read error gives "". The buffer is sized with an int cast of the
     * file length.
     */
    public static String readFileString(String file_name)
    {
        String read_data = "";
        
        FileInputStream fis = null;
        
        File ff = new File(file_name);
        if(ff.exists() && ff.length() > 0)
        {
            try
            {
                byte[] tmp_byte = new byte[(int)ff.length()];                
                fis = new FileInputStream(ff);
                fis.read(tmp_byte, 0, tmp_byte.length);
                read_data = new String(tmp_byte);
            }
            catch(Exception e){}
            finally
            {
                try {if(fis != null) fis.close();} catch(Exception e){}
            }
        }
        
        if(read_data != null) read_data = read_data.trim();
        else read_data = "";
        
        return read_data;
    }
    
    /**
     * Same as readFileString, but decodes with the charset named by enc_name. An unknown charset
     * name throws inside the try, so the result is "".
     */
    public static String readFileEncString(String file_name, String enc_name)
    {
        String read_data = "";
        
        FileInputStream fis = null;
        
        File ff = new File(file_name);
        if(ff.exists() && ff.length() > 0)
        {
            try
            {
                byte[] tmp_byte = new byte[(int)ff.length()];
                fis = new FileInputStream(ff);
                fis.read(tmp_byte, 0, tmp_byte.length);
                
                read_data = new String(tmp_byte, enc_name);
            }
            catch(Exception e){}
            finally
            {
                try {if(fis != null) fis.close();} catch(Exception e){}
            }
        }
        
        if(read_data != null) read_data = read_data.trim();
        else read_data = "";
        
        return read_data;
    }
    
    /**
     * Decodes a file line by line with enc_name, trims each line and joins the lines with "\n".
     * For a CRLF line "abc\r\n" starting at 0, the '\r' at 3 emits "abc" and sets begin_num to 4.
     * At the '\n' at 4 the gap is 0, so nothing is emitted, and that '\n' becomes a leading
     * character of the next line that trim removes.
     */
    public static String readFileEncStringSplit(String file_name, String enc_name)
    {
        StringBuffer rtn_sb = new StringBuffer();
        
        FileInputStream fis = null;
        
        File ff = new File(file_name);
        if(ff.exists() && ff.length() > 0)
        {
            try
            {
                byte[] tmp_byte = new byte[(int)ff.length()];
                fis = new FileInputStream(ff);
                fis.read(tmp_byte, 0, tmp_byte.length);
                
                int begin_num = 0;
                int end_num = 0;
                int rows = 0;
                
                String tmp_data = "";
                byte[] arr_data = null;
                
                System.out.println("tmp_byte.length:" + tmp_byte.length);
                
                for(int zz = 0; zz < tmp_byte.length; zz++)
                {
                    if(tmp_byte[zz] == 13 || tmp_byte[zz] == 10)
                    {
                        // A terminator emits a line only when more than one byte follows
                        // begin_num. Shorter runs are not cut off; they stay part of the next
                        // segment, which is why "a\r\n" is emitted at the '\n' as "a\r" and then
                        // trimmed to "a".
                        if((zz - begin_num) > 1)
                        {
                            System.out.println("tmp_data zz:" + zz + " rows:" + rows);
                            
                            rows++;
                            
                            arr_data = new byte[zz - begin_num];
                            System.arraycopy(tmp_byte, begin_num, arr_data, 0, arr_data.length);
                            
                            tmp_data = new String(arr_data, enc_name);
                            
                            rtn_sb.append(tmp_data.trim());
                            rtn_sb.append("\n");
                            
                            begin_num = zz + 1;
                            
                            System.out.println("tmp_data:" + tmp_data);
                        }
                    }
                }
                
                // Text after the last emitted terminator, such as a final line with no newline, is
                // decoded here. It is added only if it is not blank once trimmed.
                if(begin_num < tmp_byte.length)
                {
                    tmp_data = new String(tmp_byte, begin_num, tmp_byte.length - begin_num, enc_name).trim();
                    if(tmp_data.length() > 0)
                    {
                        rtn_sb.append(tmp_data);
                        rtn_sb.append("\n");
                    }
                }
            }
            catch(Exception e1)
            {
                System.out.println("e1:" + e1);
            }
            finally
            {
                try {if(fis != null) fis.close();} catch(Exception e){}
            }
        }
        
        return rtn_sb.toString();
    }
    
    /**
     * Reads a file with the platform default charset after dropping a leading three-byte UTF-8
     * byte order mark, then trims the result. A missing file, an empty file or any error gives "".
     */
    public static String readFileUTF8String(String file_name)
    {
        String read_data = "";
        
        FileInputStream fis = null;
        
        File ff = new File(file_name);
        if(ff.exists() && ff.length() > 0)
        {
            try
            {
                byte[] tmp_byte = new byte[(int)ff.length()];
                fis = new FileInputStream(ff);
                fis.read(tmp_byte, 0, tmp_byte.length);
                
                // isUtf8BomTag only reports a mark when more than three bytes are present, so the
                // length check below always holds on this branch. A file that holds nothing but
                // the three mark bytes is decoded as it stands.
                if(isUtf8BomTag(tmp_byte))
                {
                  if(tmp_byte.length > 3) 
                  {
                    byte[] arr_data = new byte[tmp_byte.length - 3];
                    System.arraycopy(tmp_byte, 3, arr_data, 0, arr_data.length);
                    read_data = new String(arr_data);
                  }
                }
                else read_data = new String(tmp_byte);
            }
            catch(Exception e){}
            finally
            {
                try {if(fis != null) fis.close();} catch(Exception e){}
            }
        }
        
        if(read_data != null) read_data = read_data.trim();
        else read_data = "";
        
        return read_data;
    }
    
    /**
     * True when the array starts with the bytes EF BB BF and has at least one more byte after
     * them. Null input or input of three bytes or fewer gives false.
     */
    public static boolean isUtf8BomTag(byte[] arr_data)
    {
      boolean is_bom = false;
      
      if(arr_data != null && arr_data.length > 3 && (arr_data[0] == (byte)0xEF) &&
              (arr_data[1] == (byte)0xBB) && (arr_data[2] == (byte)0xBF))
      {
        is_bom = true;
      }

      return is_bom;
    }
    
    /**
     * Splits the trimmed str on every occurrence of base_key, trims each piece and drops empty
     * pieces. It returns null when str is null or blank, or when no piece is left. Example with
     * ",": " a,,b ," is trimmed to "a,,b ,", its pieces are "a", "" and "b ", and the result is
     * ["a","b"].
     */
    public static String[] tokenFilter(String str, String base_key)
    {
        String one_str = null;
        
        boolean start_blan = true;
        if(str != null) str = str.trim();
        if(str == null || "".equals(str)) start_blan = false;
        
        String[] str_arr = null;
        
        if(start_blan)
        {
            int key_len = base_key.length();
            
            int sub_cnt = -1;
            int sub_base = 0;
            
            boolean blan = true;
            
            Vector<String> vec = new Vector<String>();
            
            while(blan)
            {
                sub_cnt = str.indexOf(base_key, sub_base);
                if(sub_cnt >= 0)
                {
                    one_str = str.substring(sub_base, sub_cnt);
                    if(one_str != null) 
                    {
                        one_str = one_str.trim();
                        
                        if(one_str.length() > 0) vec.addElement(one_str);
                    }
                    
                    // Searching resumes just past the separator, so a multi-character key such as
                    // "::" is consumed whole.
                    sub_base = sub_cnt + key_len;
                }
                else
                {
                    // Strictly greater, so a separator at the very end adds no trailing piece.
                    if(str.length() > sub_base)
                    {
                        one_str = str.substring(sub_base);
                        if(one_str != null) 
                        {
                            one_str = one_str.trim();
                            
                            if(one_str.length() > 0) vec.addElement(one_str);
                        }
                    }
                    
                    blan = false;
                    break;
                }
            }            
            
            if(vec != null && !vec.isEmpty())
            {
                str_arr = new String[vec.size()];
                vec.copyInto(str_arr);
            }
        }
        
        return str_arr;             
    }
    
    /**
     * Like tokenFilter, but it keeps empty pieces and does not trim str first. Null or "" gives
     * null; any other input gives at least one element. Example with ",": "a,,b ," gives
     * ["a","","b",""].
     */
    public static String[] tokenFilterAll(String str, String base_key)
    {
        String one_str = null;
        
        boolean start_blan = true;
        if(str == null || "".equals(str)) start_blan = false;
        
        String[] str_arr = null;
        
        if(start_blan)
        {
            int key_len = base_key.length();
            
            int sub_cnt = -1;
            int sub_base = 0;
            
            boolean blan = true;
            
            Vector<String> vec = new Vector<String>();
            
            while(blan)
            {
                sub_cnt = str.indexOf(base_key, sub_base);
                if(sub_cnt >= 0)
                {
                    one_str = str.substring(sub_base, sub_cnt);
                    if(one_str != null) 
                    {
                        one_str = one_str.trim();
                        
                        vec.addElement(one_str);
                    }
                    
                    sub_base = sub_cnt + key_len;
                }
                else
                {
                    // Using >= means a separator at the very end still adds a final "" piece.
                    if(str.length() >= sub_base)
                    {
                        one_str = str.substring(sub_base);
                        if(one_str != null) 
                        {
                            one_str = one_str.trim();
                            
                            vec.addElement(one_str);
                        }
                    }
                    
                    blan = false;
                    break;
                }
            }            
            
            if(vec != null && !vec.isEmpty())
            {
                str_arr = new String[vec.size()];
                vec.copyInto(str_arr);
            }
        }
        
        return str_arr;             
    }

    /**
     * Form-encodes a request value as UTF-8, as the server decodes it. A null value goes out as
     * the text "null".
     */
    public static String encodeParam(String value)
    {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /**
     * Formats the number with grouping separators from the default locale's symbols, for example
     * 1234567 becomes "1,234,567" and -5000 becomes "-5,000". The first assignment is replaced by
     * the formatted value.
     */
    public static String getWonDot(long won_num)
    {
        String out_data = "" + won_num;

        DecimalFormat df = new DecimalFormat("#,###");
        out_data = df.format(won_num); 

        
        return out_data;
    }
    
    /**
     * Returns the MD5 digest of originStr's default-charset bytes as lowercase hex. The digest is
     * 16 bytes, so the 90 limit is never reached and the result is 32 characters. It returns null
     * if the digest cannot be computed.
     */
    public static String encryptMD5(String originStr) {
        String encStr = null;
        byte[] originByte = originStr.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            encStr = toHexSubStr(md.digest(originByte), 90);
        } catch (Exception e) { }
        
        return encStr;
    }
    
    /**
     * Hex-encodes at most len bytes, two lowercase digits per byte, and then keeps at most len
     * characters. Example: bytes {0x0A, 0xFF} with len 3 give "0aff", which is cut to "0af".
     */
    private static String toHexSubStr(byte[] b, int len) {
        StringBuffer sb = new StringBuffer();
        
        int max = len;
        
        if (b.length <= max) { max = b.length; }
        
        for (int i=0; i<max; i++) {
            sb.append(String.format("%02x", b[i]&0xFF));
        }
        
        return sb.toString().substring(0, Math.min(len, sb.length()));
    }
    
    /**
     * Decodes a NUL-terminated field that starts at pointer and is at most struct_size bytes long,
     * using the default charset. Example: bytes "AB\0C" with pointer 0 and size 4 give "AB". When
     * no NUL comes first, the caller must make sure pointer + struct_size fits inside the array.
     */
    public static String readStruct(byte[] read_byte, int pointer, int struct_size)
    {
        String return_str = "";
        
        if(read_byte != null && read_byte.length > pointer)
        {
            boolean blan = true;
            
            int real_cnt = 0;
            
            while(blan)
            {
                if(read_byte[pointer + real_cnt] == 0x00)
                {
                    blan = false;
                    break;
                }
                else real_cnt++;
                
                // This checks the count after it is incremented, so a field filled to struct_size
                // bytes with no NUL ends here without reading the next field.
                if(real_cnt == struct_size)
                {
                    blan = false;
                    break;
                }
            }
            
            // A NUL right at pointer leaves real_cnt at 0, and the result is "".
            if(real_cnt > 0) return_str = new String(read_byte, pointer, real_cnt);
        }
        
        return return_str;
    }
    
    /**
     * Reads four bytes at pointer as a big-endian int, the layout writeInt produces. Example: 00
     * 00 01 FF gives 511, and FF FF FF FF gives -1 because 255 << 24 overflows into the sign bit.
     */
    public static int readInt(byte[] src, int pointer) throws Exception
    {
        int ch1 = (int)src[pointer];
          // Adding 256 turns a negative signed byte into its unsigned value 0..255 before
          // shifting. Otherwise sign extension would spread into the higher bytes.
          if (ch1 < 0) ch1 += 256;
        int ch2 = (int)src[pointer+1];
          if (ch2 < 0) ch2 += 256;
        int ch3 = (int)src[pointer+2];
          if (ch3 < 0) ch3 += 256;
        int ch4 = (int)src[pointer+3];
          if (ch4 < 0) ch4 += 256;
        return( (ch1 << 24) + 
                        (ch2 << 16) + 
                        (ch3 << 8) + 
                        (ch4 << 0));
    }
    
    /**
     * Writes the int as four big-endian bytes, high byte first, so readInt reads back the same
     * value. Example: 511 is written as 00 00 01 FF.
     */
    public static void writeInt(DataOutputStream dos, int data) throws Exception
    {
        byte[] num_byte = new byte[4];
        
        num_byte[0] = (byte)((data >>> 24) & 0xff);
        num_byte[1] = (byte)((data >>> 16) & 0xff);
        num_byte[2] = (byte)((data >>> 8) & 0xff);
        num_byte[3] = (byte)((data >>> 0) & 0xff);
        
        dos.write(num_byte, 0, 4);
    }
    
    /**
     * Replaces every occurrence of oldString with newString, scanning from left to right. If any
     * argument is null, original is returned unchanged.
     */
    public static String replaceStr(String original, String oldString, String newString)
    {
      if((original != null) && (oldString != null) && (newString != null))
      {
        int index = 0;
        while((index = original.indexOf(oldString, index)) >= 0)
        {
          original = new StringBuilder(String.valueOf(original.substring(0, index))).append(newString).append(original.substring(index + oldString.length())).toString();
          // Moving past the inserted text stops a replacement that contains oldString from being
          // matched again. Example: replaceStr("aaa", "a", "aa") ends at "aaaaaa" instead of
          // looping.
          index += newString.length();
        }
      }
      
      return original;
    }
    
    /**
     * Returns the trimmed text between the first "<target>" and the next "</target>", or "" if
     * either tag is missing. Only an exact opening tag with no attributes matches. With nested
     * elements of the same name, the text runs to the first closing tag.
     */
    public static String getXmlData(String str, String target)
    {
        String data = "";
        
        int start_pnt = 0;
        int end_pnt = 0;
        
        String start_str = "<" + target + ">";
        String end_str = "</" + target + ">";
        
        start_pnt = str.indexOf(start_str);
        if(start_pnt >= 0)
        {
            start_pnt = start_pnt + start_str.length();

            end_pnt = str.indexOf(end_str, start_pnt);
            // Strictly greater, so an empty element such as "<a></a>" gives "" here, as a missing
            // tag does.
            if(end_pnt > start_pnt)
            {
                data = str.substring(start_pnt, end_pnt).trim();
            }
        }
        
        return data;
    }
    
    /**
     * Same as the two-argument getXmlData, but the opening tag is searched from index start.
     * Callers can pass the position after one match to reach the next repeated element.
     */
    public static String getXmlData(String str, int start, String target)
    {
        String data = "";
        
        int start_pnt = 0;
        int end_pnt = 0;
        
        String start_str = "<" + target + ">";
        String end_str = "</" + target + ">";
        
        start_pnt = str.indexOf(start_str, start);
        if(start_pnt >= 0)
        {
            start_pnt = start_pnt + start_str.length();

            end_pnt = str.indexOf(end_str, start_pnt);
            if(end_pnt > start_pnt)
            {
                data = str.substring(start_pnt, end_pnt).trim();
            }
        }
        
        return data;
    }
    
    /**
     * Extracts CDATA content. The CDATA section must follow the opening tag with no space between,
     * and "]]>" must sit right before the closing tag. Otherwise "" is returned.
     */
    public static String getXmlCData(String str, String target)
    {
        String data = "";
        
        int start_pnt = 0;
        int end_pnt = 0;
        
        String start_str = "<" + target + "><![CDATA[";
        String end_str = "]]></" + target + ">";
        
        start_pnt = str.indexOf(start_str);
        if(start_pnt >= 0)
        {
            start_pnt = start_pnt + start_str.length();

            end_pnt = str.indexOf(end_str, start_pnt);
            if(end_pnt > start_pnt)
            {
                data = str.substring(start_pnt, end_pnt).trim();
            }
        }
        
        return data;
    }
    
    /**
     * Overload of getXmlCData that starts searching for the opening tag at index start.
     */
    public static String getXmlCData(String str, int start, String target)
    {
        String data = "";
        
        int start_pnt = 0;
        int end_pnt = 0;
        
        String start_str = "<" + target + "><![CDATA[";
        String end_str = "]]></" + target + ">";
        
        start_pnt = str.indexOf(start_str, start);
        if(start_pnt >= 0)
        {
            start_pnt = start_pnt + start_str.length();

            end_pnt = str.indexOf(end_str, start_pnt);
            if(end_pnt > start_pnt)
            {
                data = str.substring(start_pnt, end_pnt).trim();
            }
        }
        
        return data;
    }
    
    /**
     * Splits the trimmed str in two at the first occurrence of base_key, trimming both sides.
     * Example with "=": "key=val=x" gives ["key","val=x"], and "key=" gives ["key"]. Null or blank
     * input gives null.
     */
    public static String[] tokenFirstFilter(String str, String base_key)
    {
        String[] arr_data = null;
        
        if(str == null) return null;
        
        str = str.trim();
        
        ArrayList<String> token_list = new ArrayList<String>();
        
        int tmp_num = str.indexOf(base_key);
        // Only a position greater than 0 counts as a split. A key at the start of the trimmed
        // string, or no key at all, returns the whole string as one token.
        if(tmp_num > 0)
        {
            String first = str.substring(0, tmp_num).trim();
            String second = str.substring(tmp_num + base_key.length()).trim();
            
            if(!"".equals(first)) 
            {
                token_list.add(first);
                
                if(!"".equals(second)) 
                {
                    token_list.add(second);
                }
            }
        }
        else
        {
            if(!"".equals(str)) token_list.add(str);
        }
        
        if(!token_list.isEmpty())
        {
            arr_data = new String[token_list.size()];
            
            token_list.toArray(arr_data);
        }
        
        return arr_data;
    }
    
    /**
     * Mirror of tokenFirstFilter that splits at the last occurrence of base_key. Example with "=":
     * "key=val=x" gives ["key=val","x"].
     */
    public static String[] tokenLastFilter(String str, String base_key)
    {
        String[] arr_data = null;
        
        if(str == null) return null;
        
        str = str.trim();
        
        ArrayList<String> token_list = new ArrayList<String>();
        
        int tmp_num = str.lastIndexOf(base_key);
        if(tmp_num > 0)
        {
            String first = str.substring(0, tmp_num).trim();
            String second = str.substring(tmp_num + base_key.length()).trim();
            
            if(!"".equals(first)) 
            {
                token_list.add(first);
                
                if(!"".equals(second)) 
                {
                    token_list.add(second);
                }
            }
        }
        else
        {
            if(!"".equals(str)) token_list.add(str);
        }
        
        if(!token_list.isEmpty())
        {
            arr_data = new String[token_list.size()];
            
            token_list.toArray(arr_data);
        }
        
        return arr_data;
    }    

    /**
     * Keeps only the characters '0' to '9' (the range strictly between '/' and ':') and parses
     * them as a long. Example: "010-1234-5678" gives 1012345678. A minus sign is dropped. No
     * digits, or a digit run too long for a long, gives 0.
     */
    public static long getNumberFromString(String req_data)
    {
        long num = 0;
        
        if(req_data == null) return 0;
        
        StringBuffer res_sb = new StringBuffer();
        
        char[] arr_char = req_data.toCharArray();
        
        for(int zz = 0; zz < arr_char.length; zz++)
        {
            if(arr_char[zz] > '/' && arr_char[zz] < ':')
            {
                res_sb.append(arr_char[zz]);
            }
        }
        
        try
        {
            num = Long.parseLong(res_sb.toString());
        }
        catch(Exception e){}
        
        return num;        
    }
    
    /**
     * Uses the same digit filter as getNumberFromString but returns the digits as text, so leading
     * zeros stay. Example: "010-1234-5678" gives "01012345678". Null gives "".
     */
    public static String trimNumberFromString(String req_data)
    {
        String rtn_data = "";
        
        if(req_data == null) return rtn_data;
        
        StringBuffer res_sb = new StringBuffer();
        
        char[] arr_char = req_data.toCharArray();
        
        for(int zz = 0; zz < arr_char.length; zz++)
        {
            if(arr_char[zz] > '/' && arr_char[zz] < ':')
            {
                res_sb.append(arr_char[zz]);
            }
        }
        
        rtn_data = res_sb.toString();
        
        return rtn_data;        
    }
    
    /**
     * Splits one CSV line. A field that starts with a quote runs to the next quote; any other
     * field runs to the next comma. Each field is trimmed. A trailing comma adds a final "".
     * Example: "\"a\", b ,\"c\"," gives ["a","b","c",""]. Null or "" gives null.
     */
    public static String[] tokenFilterAllCsv(String str)
    {
        String one_str = null;
        
        boolean start_blan = true;
        if(str == null || "".equals(str)) start_blan = false;
        
        String[] str_arr = null;
        
        if(start_blan)
        {
            int sub_cnt = -1;
            int sub_base = 0;
            
            boolean blan = true;
            
            Vector<String> vec = new Vector<String>();
            
            // "aaa","bbb","ccc","ddd",""
            
            int quota_begin = -1;
            int quota_end = -1;
            int cur_num = 0;
            
            String remain_string = str;
            
            while(blan)
            {
                one_str = "";
                
                if("".equals(remain_string))
                {
                    blan = false;
                    break;
                }
                
                // remain_string is not trimmed before the first field, so a space ahead of an
                // opening quote sends that field down the unquoted path.
                if(remain_string.startsWith("\"")) // Normal CSV
                {
                    quota_end = remain_string.indexOf("\"", 1);
                    if(quota_end > 0)
                    {
                        one_str = remain_string.substring(1, quota_end).trim();
                        vec.add(one_str);
                        
                        // Any characters between the closing quote and the following comma are
                        // skipped. With no comma after the quoted field, parsing stops after
                        // adding it.
                        cur_num = remain_string.indexOf(",", quota_end);
                        if(cur_num > 0)
                        {
                            remain_string = remain_string.substring(cur_num + 1).trim();
                            
                            if("".equals(remain_string)) 
                            {
                                vec.add("");        // Add Blank Token
                                blan = false;
                            }
                        }
                        else
                        {
                            blan = false;
                        }
                    }
                    else
                    {
                        // An opening quote with no closing quote stops parsing. Fields already
                        // found are still returned.
                        System.out.println("CSV Parse Error");
                        
                        blan = false;
                    }
                }
                else    // Laxed CSV
                {
                    cur_num = remain_string.indexOf(",", 0);
                    if(cur_num >= 0)
                    {
                        one_str = remain_string.substring(0, cur_num).trim();
                        vec.add(one_str);
                        
                        remain_string = remain_string.substring(cur_num + 1).trim();
                        
                        if("".equals(remain_string)) 
                        {
                            vec.add("");        // Add Blank Token
                            blan = false;
                        }                        
                    }       
                    else 
                    {
                        one_str = remain_string;
                        vec.add(one_str);  
                        
                        blan = false;
                    }
                    
                    
                }
            }            
            
            if(vec != null && !vec.isEmpty())
            {
                str_arr = new String[vec.size()];
                vec.copyInto(str_arr);
            }
        }
        
        return str_arr;             
    }
    
    /**
     * Treats req_num as hundredths and renders it with two decimals. Example: 1234 gives "12.34"
     * and 1205 gives "12.05".
     */
    public static String getPercent100(int req_num)
    {
        String rtn_data = "";
        
        int remain = req_num % 100;
        int gain = req_num / 100;
        
        if(remain >= 10)
        {
            rtn_data = gain + "." + remain;
        }
        else
        {
            rtn_data = gain + ".0" + remain;
        }
        
        return rtn_data;
    }
    
    /**
     * Treats req_num as ten-thousandths and pads the remainder to four digits. Example: 123456
     * gives "12.3456" and 120045 gives "12.0045".
     */
    public static String getFourDotFromLong(long req_num)
    {
        String rtn_data = "";
        
        long gain = req_num / 10000;
        long remain = req_num % 10000;
        
        if(remain >= 1000)
        {
            rtn_data = gain + "." + remain;
        }
        else if(remain >= 100)
        {
            rtn_data = gain + ".0" + remain;
        }
        else if(remain >= 10)
        {
            rtn_data = gain + ".00" + remain;
        }
        else
        {
            rtn_data = gain + ".000" + remain;
        }
        
        return rtn_data;
    }
    
    /**
     * Treats req_num as thousandths and pads the remainder to three digits. Example: 12345 gives
     * "12.345" and 12005 gives "12.005".
     */
    public static String getThreeDotFromLong(long req_num)
    {
        String rtn_data = "";
        
        long gain = req_num / 1000;
        long remain = req_num % 1000;
        
        if(remain >= 100)
        {
            rtn_data = gain + "." + remain;
        }
        else if(remain >= 10)
        {
            rtn_data = gain + ".0" + remain;
        }
        else
        {
            rtn_data = gain + ".00" + remain;
        }
        
        return rtn_data;
    }
    
    /**
     * XORs src in place with the bytes of key_str in the default charset, repeating the key as
     * needed. Example: key "ab" on three bytes uses a, b, a. Applying the same key twice restores
     * the original bytes.
     */
    public static void XOR(String key_str, byte[] src) 
    {
        byte[] key_byte = key_str.getBytes();
        
        for (int i = 0, j = 0; i < src.length; i++) 
        {
            src[i] ^= key_byte[j];
            
            j++;
            j = j < key_byte.length ? j : 0;
        }
    }
    
    /**
     * Parses an amount written with thousands commas, such as "1,234.5", which gives 1234.5. Null
     * or "" gives 0. Text that does not parse, including whitespace only, gives -1.0.
     */
    public static double toDoubleFromWon(String str)
    {
        double return_num = 0;
        
        if(str != null && !"".equals(str))
        {
            str = str.trim();
            str = replaceStr(str, ",", "");
            
            try
            {
                return_num = Double.parseDouble(str);
            }
            catch (NumberFormatException nfe)
            {
                return_num = -1.0D;
            }
        }
        return return_num;
    }
    
    /**
     * Inserts hyphens into a digit-only phone number based on its length, treating the "02" prefix
     * as a two-digit area code. Input that is null, already hyphenated past its first character,
     * or of any other length is returned unchanged.
     */
    public static String getPhoneNumber(String phone_number)
    {
        String phone_num = phone_number;
        
        if(phone_number == null) return phone_num;
        
        if(phone_number.indexOf("-") > 0) return phone_num;
        
        int len = phone_number.length();
        
        switch(len)
        {
            case 7:
                phone_num = phone_number.substring(0, 3) + "-" + phone_number.substring(3);
                break;
                
            case 8:
                phone_num = phone_number.substring(0, 4) + "-" + phone_number.substring(4);
                break;
                
            // A nine-digit number not starting with "02" falls through unchanged.
            case 9: // 02-xxx-xxxx
                if(phone_number.startsWith("02"))
                {
                    phone_num = "02-" + phone_number.substring(2, 5) + "-" + phone_number.substring(5);
                }
                break;
                
            case 10:
                if(phone_number.startsWith("02")) // 02-xxxx-xxxx
                {
                    phone_num = "02-" + phone_number.substring(2, 6) + "-" + phone_number.substring(6);
                }
                else // 000-000-0000
                {
                    // Example: "0311234567" gives "031-123-4567", while "0212345678" took the
                    // branch above and gives "02-1234-5678".
                    phone_num = phone_number.substring(0, 3) + "-" + phone_number.substring(3, 6) + "-" + phone_number.substring(6);
                }
                
                break;
             
            case 11:
                // Example: "01012345678" gives "010-1234-5678".
                phone_num = phone_number.substring(0, 3) + "-" + phone_number.substring(3, 7) + "-" + phone_number.substring(7);
                break;
        }
        
        return phone_num;
    }
    
    /**
     * Trims str and removes up to two leading and up to two trailing double quotes, trimming after
     * each removal. Example: "\"\" x \"\"" gives "x". The first value given to rtn_data is
     * overwritten before use.
     */
    public static String trimDoubleQuota(String str)
    {
        String rtn_data = str;
        
        str = str.trim();
        
        if(str.startsWith("\""))
        {
            str = str.substring(1).trim();
        }
        
        if(str.startsWith("\""))
        {
            str = str.substring(1).trim();
        }
        
        if(str.endsWith("\""))
        {
            str = str.substring(0, str.length() - 1).trim();
        }
    
        if(str.endsWith("\""))
        {
            str = str.substring(0, str.length() - 1).trim();
        }
        
        rtn_data = str;
        
        return rtn_data;
    }
    
    /**
     * Returns the last cut_num characters of src_str, or the whole string if it is not longer than
     * that. Example: ("abcdef", 3) gives "def". Null or "" gives "".
     */
    public static String cutLastString(String src_str, int cut_num)
    {
        String rtn_str = "";
        
        if(src_str == null || "".equals(src_str)) return rtn_str;
        
        if(src_str.length() > cut_num)
        {
            rtn_str = src_str.substring(src_str.length() - cut_num);
        }
        else
        {
            rtn_str = src_str;
        }
        
        return rtn_str;
    }
    
  	/**
  	 * Copies data's default-charset bytes into write_byte at pointer, cut to struct_size bytes.
  	 * Bytes of the field past the data keep their earlier contents. On a newly allocated,
  	 * zero-filled buffer, readStruct therefore stops right after the data.
  	 */
  	public static void writeStruct(byte[] write_byte, int pointer, int struct_size, String data)
  	{
  		byte[] data_str = data.getBytes();
  		
  		if(data_str.length < struct_size)
  		{
  			System.arraycopy(data_str, 0, write_byte, pointer, data_str.length);
  		}  		
  		else
  		{
  			System.arraycopy(data_str, 0, write_byte, pointer, struct_size);
  		}
  	}

  	/**
  	 * Returns the raw 16-byte MD5 digest of str's default-charset bytes. If the digest cannot be
  	 * computed, it prints the error and returns null.
  	 */
  	public static byte[] getMd5(String str)
  	{
  		byte[] digest2 = null;
  		MessageDigest digest;
  		try
  		{
  			digest = MessageDigest.getInstance("MD5");
  			digest2 = digest.digest(str.getBytes());
  		}
  		catch(Exception e1)
  		{
  			System.out.println("e1:" + e1);
  		}
  		
  		return digest2;
  	}
  	
  	/**
  	 * Writes the binary MD5 digest of data into a fixed-width field, copying at most struct_size
  	 * of its 16 bytes, and prints its hex form.
  	 */
  	public static void writeMd5Struct(byte[] write_byte, int pointer, int struct_size, String data)
  	{
  		byte[] data_str = getMd5(data);
  		String hex_data = bytesToHex(data_str);
  		System.out.println("hex_data:" + hex_data);
  		
  		if(data_str != null)
  		{
  			if(data_str.length < struct_size)
  			{
  				System.arraycopy(data_str, 0, write_byte, pointer, data_str.length);
  			}  		
  			else
  			{
  				System.arraycopy(data_str, 0, write_byte, pointer, struct_size);
  			}
  		}  		
  	}
  	
  	/**
  	 * Maps each value from 0 to 15 to its lowercase hex digit for bytesToHex.
  	 */
  	private static char[] hexArray = "0123456789abcdef".toCharArray();

        
    /**
     * Encodes each byte as two lowercase hex digits, high nibble first. Example: {0x0F, 0xA0}
     * gives "0fa0". The format matches toHexSubStr, but no length cap is applied.
     */
    public static String bytesToHex(byte[] bytes) 
    {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) 
        {
            // Masking with 0xFF gives the unsigned value, so the shift below yields an index from
            // 0 to 15 even for negative bytes.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        
        return new String(hexChars);
    }
  	
  	/**
  	 * Formats a count of seconds as "mm:ss", or as seconds only when under a minute. Example:
  	 * "125" gives "02:05", "45" gives "45" and "7" gives "07". Text that does not parse counts as
  	 * 0 and gives "00".
  	 */
  	public static String getCallTime(String sec_str)
  	{
  		int sec_val = 0;
  		
  		try
  		{
  			sec_val = Integer.parseInt(sec_str);
  		}
  		catch(Exception ee){}
  		
  		int min = 0;
  		int sec = 0;
  		
  		min = sec_val / 60;
  		sec = sec_val % 60;
  		
  		String rtn_str = "";
  		  		
  		// Minutes are not rolled over into hours, so "3725" gives "62:05".
  		if(min > 0)
  		{
  			if(min < 10)
  			{
  				rtn_str = "0" + min + ":";
  			}
  			else
  			{
  				rtn_str = min + ":";
  			}
  		}
  		
  		if(sec < 10)
		{
			rtn_str = rtn_str + "0" + sec;
		}
		else
		{
			rtn_str = rtn_str + sec;
		}
  		
  		return rtn_str;
  	}
    
}
