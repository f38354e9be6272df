/*
 * Looks up IPv4 addresses of the host's network interfaces through java.net.NetworkInterface: for
 * one named interface, for its sub-interfaces (names of the form "eth0:1"), or for every
 * non-loopback interface. Each static method enumerates the interfaces afresh, matches names
 * exactly and keeps only Inet4Address entries, as text from getHostAddress; the methods share no
 * state. Any exception during a scan is caught, and the method returns what it had gathered up to
 * that point, so callers get an empty string or a short list rather than an error.
 */
package kr.ralnerex.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkUtil 
{


	
	/** *************************************************************
	 * <b>설명 : </b>지정한 인터페이스의 첫 번째 IPv4 주소 가져오기
	 * ("eth0:1" 형식이면 해당 가상 인터페이스의 주소)
	 * 
	 * @param eth_name
	 * @return IPv4 주소, 없으면 빈 문자열
	 * *************************************************************
	 */
	public static String getIpAddr(String eth_name)
	{
		// Stays empty when no IPv4 address is found or the scan fails, and is then what the caller
		// gets back.
		String rtn_addr = "";
		String ip_addr = "";
		Enumeration<NetworkInterface> na = null;
		// Collects candidates in enumeration order; only its first entry is returned.
		ArrayList<String> all_ip_list = new ArrayList<String>();
	
		String sub_name = "";
		int tmp_num = -1;
		
		// Runs before the try block, so a null eth_name throws NullPointerException to the caller.
		tmp_num = eth_name.indexOf(":");

		// A colon past index 0 selects sub-interface mode: for "eth0:1" the colon is at index 4,
		// so the parent "eth0" is matched and "eth0:1" is kept in sub_name. A name starting with
		// ":" leaves tmp_num at 0 and is matched as given.
		if(tmp_num > 0)
		{
			sub_name = eth_name;
			eth_name = eth_name.substring(0,tmp_num);
		}		
		
		try {	    
	        na = NetworkInterface.getNetworkInterfaces();
	        
	        NetworkInterface one_card = null;
	        NetworkInterface sub_card = null;
	        InetAddress one_addr = null;
	        Enumeration<NetworkInterface> sub_eth_enum = null;
	        Enumeration<InetAddress> sub_enum = null;
	        Enumeration<InetAddress> virtual_enum = null;
	        
	        while ( na.hasMoreElements() ) 
	        {
	        	one_card = na.nextElement();
	        	// The match is exact and case-sensitive; if no interface matches, the list stays
	        	// empty.
	        	if(one_card.getName().equals(eth_name))
	        	{
	        		//접속할 인터페이스일경우
	        		
	        		//=============================================
	        		if(tmp_num > 0)
	        		{
	        			// sub고정IP 검색
	        			
	        			sub_eth_enum = one_card.getSubInterfaces();	        			
	        			while(sub_eth_enum.hasMoreElements())
	        			{
	        				sub_card = sub_eth_enum.nextElement();
	        				
	        				// sub_name still holds the full "parent:label" form, and sub-interface
	        				// names are compared against that whole form.
	        				if(sub_card.getName().equals(sub_name))
	        				{
	        					virtual_enum = sub_card.getInetAddresses();
	        					
	        					while(virtual_enum.hasMoreElements())
	        					{
	        						one_addr = virtual_enum.nextElement();
		                        	  
	        						if ( one_addr instanceof Inet4Address ) 
	        						{
	        							ip_addr = one_addr.getHostAddress();
	        							all_ip_list.add(ip_addr);
	        						}
	        					}
	        				}
	        			}
	        		}
	        		else
	        		{
	        			// 기본 고정IP 검색
	        			
		                sub_enum = one_card.getInetAddresses();
		                
		                while ( sub_enum.hasMoreElements() ) 
		                {
		                	one_addr = sub_enum.nextElement();
		                	  
		                	if ( one_addr instanceof Inet4Address ) 
		                	{
		                		ip_addr = one_addr.getHostAddress();
	        					all_ip_list.add(ip_addr);
		                	}
		                }
		                
		                // 가상이더넷의 IP는 목록에서 제거
	        			sub_eth_enum = one_card.getSubInterfaces();
	        			while(sub_eth_enum.hasMoreElements())
	    	        	{
	    	        		sub_card = sub_eth_enum.nextElement();
	    	        		
	    	        			virtual_enum = sub_card.getInetAddresses();
	    	        			
	    	        			while(virtual_enum.hasMoreElements())
	    	        			{
	    	        				one_addr = virtual_enum.nextElement();
	    	                	  
	    	        				if ( one_addr instanceof Inet4Address ) 
	    	        				{
	    	        					ip_addr = one_addr.getHostAddress();
	    	        				  
	    	        					// ArrayList.remove(Object) removes only the first equal
	    	        					// entry, so an address listed twice would still appear
	    	        					// once.
	    	        					if(all_ip_list.contains(ip_addr))
	    	        					{
	    	        						//가상 아이피 일경우 삭제
	    	        						all_ip_list.remove(ip_addr);
	    	        					}
	    	        				  
	    	        				}
	    	        			}
	    	        	}
	        		}
	        		//=============================================
	        	}
	        } 
		}
		catch(Exception e)
		{
			
		}
		
		// The result is the first address left in enumeration order.
		if(!all_ip_list.isEmpty())
		{
			rtn_addr = all_ip_list.get(0); 
		}
        
		return rtn_addr;
	}
	
	/**
	 * Returns the names of the sub-interfaces of the interface named exactly eth_name and prints
	 * each name to standard output. The list is empty when the name matches nothing or the
	 * interface has no sub-interfaces.
	 */
	public static ArrayList<String> getVirtualEthNameList(String eth_name)
	{
		ArrayList<String> sub_list = new ArrayList<String>();
		String sub_name = "";
		
		Enumeration<NetworkInterface> na = null;
		Enumeration<NetworkInterface> sub_eth_enum = null;
		
		try {	    
	        na = NetworkInterface.getNetworkInterfaces();
	        
	        NetworkInterface one_card = null;
	        NetworkInterface sub_card = null;
	        
	        while ( na.hasMoreElements() ) 
	        {
	        	one_card = na.nextElement();
	        	
	        	if(one_card.getName().equals(eth_name))
	        	{
	        		//접속할 인터페이스일경우
	        		
	        		sub_eth_enum = one_card.getSubInterfaces();	
	        		
	        		while(sub_eth_enum.hasMoreElements())
		        	{
		        		sub_card = sub_eth_enum.nextElement();
		        		
		        		sub_name = sub_card.getName();
		        		System.out.println("sub_name:"+sub_name);
		        		
		        		//가상이더넷의 이름
		        		sub_list.add(sub_name);
		        	}
	        	}
	        }
		}
		catch(Exception e)
		{
			
		}
		
		return sub_list;
	}
	
	/** *************************************************************
	 * <b>설명 : </b>루프백을 제외한 모든 인터페이스의 IPv4 주소 목록 가져오기
	 * 
	 * @return IPv4 주소 목록
	 * *************************************************************
	 */
	public static ArrayList<String> getAllIpAddr()
	{
		ArrayList<String> ip_list = new ArrayList<String>();
		String ip_addr = "";
		Enumeration<NetworkInterface> na = null;
		
		try {	    
	        na = NetworkInterface.getNetworkInterfaces();
	        
	        NetworkInterface one_card = null;
	        InetAddress one_addr = null;
	        Enumeration<InetAddress> sub_enum = null;
	        
	        while ( na.hasMoreElements() ) 
	        {
	             one_card = na.nextElement();
	             
	             // Loopback interfaces are skipped entirely; each IPv4 address of the rest is
	             // added in enumeration order and echoed to standard output.
	             if(!one_card.isLoopback())
	             {
	                 sub_enum = one_card.getInetAddresses();
	                 
	                 while ( sub_enum.hasMoreElements() ) 
	                 {
	                	 one_addr = sub_enum.nextElement();
	                	  
	                	  if ( one_addr instanceof Inet4Address ) 
	                	  {
	                		  ip_addr = one_addr.getHostAddress();
	                		  System.out.println("ip_addr:"+ip_addr);
	                		  ip_list.add(ip_addr);
	                	  }
	                 }
	             }
	        } 
		}
		catch(Exception e)
		{
			
		}
        
		return ip_list;
	}

	/**
	 * Runs the same scan as getAllIpAddr() but only for the non-loopback interface named exactly
	 * eth_name. Unlike getIpAddr, it keeps sub-interface addresses and returns every IPv4 match,
	 * not just the first.
	 */
	public static ArrayList<String> getAllIpAddr(String eth_name)
	{
		ArrayList<String> ip_list = new ArrayList<String>();
		String ip_addr = "";
		Enumeration<NetworkInterface> na = null;
		
		try {	    
	        na = NetworkInterface.getNetworkInterfaces();
	        
	        NetworkInterface one_card = null;
	        InetAddress one_addr = null;
	        Enumeration<InetAddress> sub_enum = null;
	        
	        while ( na.hasMoreElements() ) 
	        {
	             one_card = na.nextElement();
	             
	             if(!one_card.isLoopback() && one_card.getName().equals(eth_name))
	             {
	                 sub_enum = one_card.getInetAddresses();
	                 
	                 while ( sub_enum.hasMoreElements() ) 
	                 {
	                	 one_addr = sub_enum.nextElement();
	                	  
	                	  if ( one_addr instanceof Inet4Address ) 
	                	  {
	                		  ip_addr = one_addr.getHostAddress();
	                		  System.out.println("ip_addr:"+ip_addr);
	                		  ip_list.add(ip_addr);
	                	  }
	                 }
	             }
	        } 
		}
		catch(Exception e)
		{
			
		}
        
		return ip_list;
	}
	
	/** *************************************************************
	 * <b>설명 : </b>지정한 인터페이스의 가상이더넷 IP 목록 가져오기
	 * 
	 * @param eth_name
	 * @return 가상이더넷 IPv4 주소 목록
	 * *************************************************************
	 */
	public static ArrayList<String> getAllIpAddrVirtual(String eth_name)
	{
		ArrayList<String> ip_list = new ArrayList<String>();
		String ip_addr = "";
		Enumeration<NetworkInterface> na = null;
		Enumeration<NetworkInterface> sub_eth_enum = null;
		
		try {	    
	        na = NetworkInterface.getNetworkInterfaces();
	        
	        NetworkInterface one_card = null;
	        NetworkInterface sub_card = null;
	        InetAddress one_addr = null;
	        Enumeration<InetAddress> sub_enum = null;
	        
	        
	        while ( na.hasMoreElements() ) 
	        {
	             one_card = na.nextElement();
	             
	             // Loopback interfaces are excluded even when named, so the result is empty for
	             // them.
	             if(!one_card.isLoopback() && one_card.getName().equals(eth_name))
	             {
	            	 // Collects IPv4 addresses from every sub-interface of the match, not from the
	            	 // parent itself, and prints each one to standard output.
	            	 sub_eth_enum = one_card.getSubInterfaces();
	            	 
	            	 while(sub_eth_enum.hasMoreElements())
	 	        	 {
	            		 sub_card = sub_eth_enum.nextElement();
		        		          		
            			sub_enum = sub_card.getInetAddresses();
            			
            			while(sub_enum.hasMoreElements())
            			{
            				one_addr = sub_enum.nextElement();
                    	  
            				if ( one_addr instanceof Inet4Address ) 
            				{
            					ip_addr = one_addr.getHostAddress();
                		  
            					System.out.println("ip_addr:"+ip_addr);
                		  
            					ip_list.add(ip_addr);
            				}
            			}
	        		}
	             }
	        } 
		}
		catch(Exception e)
		{
			
		}
        
		return ip_list;
	}
	

}
