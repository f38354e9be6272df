/*
 * Holds the crawl settings for one site and serves some of them through ISiteInfo. These cover
 * size, thread, timeout, depth, delay and query limits, an allow list, a zip list, a domain map, a
 * database name, a day range, a base path and an org id. The two comma-list setters rebuild their
 * lists from one string through StrUtil.tokenFilter. The list and map getters return the live
 * collections, so changes made by callers are seen by every later reader.
 */
package kr.ralnerex.util;

import java.util.ArrayList;
import java.util.Hashtable;

public class VisitInfo implements ISiteInfo{    
    private long max_file_size;             
    private int max_threads;                
    private int conn_timeout;
    private int read_timeout;
    private int max_depth;                  
    private int delay_time;
    private int ip_query_limit;
    private int query_delay_time;
    
    private ArrayList<String> allow_list = new ArrayList<String>();
    private ArrayList<String> zip_list = new ArrayList<String>();
    /**
     * As a Hashtable, it throws NullPointerException on a null key or value.
     */
    private Hashtable<String,String> domain_list = new Hashtable<String,String>();
    
    private String db_name = "";
    
    private String start_day = "";
    private String end_day = "";
    
    private String base_path = "";
    private int org_oid;
    
    /**
     * Adds the entry, or replaces the earlier value when key_name is already present.
     */
    public void setDomain(String key_name, String value_name) {
        domain_list.put(key_name, value_name);
    }
    
    /**
     * The list is cleared first, so a null string or one that gives no tokens leaves it empty
     * rather than holding old entries. Each token that StrUtil.tokenFilter returns for the comma
     * is then added in order.
     */
    public void setAllowList(String str) {
        allow_list.clear();
        if(str != null) {
            String[] arr_data = StrUtil.tokenFilter(str, ",");
            if(arr_data != null) {
                for(int zz = 0; zz < arr_data.length; zz++) {
                    allow_list.add(arr_data[zz]);
                }
            }
        }
    }
    
    /**
     * Same clear-then-fill steps as setAllowList, applied to zip_list.
     */
    public void setZipList(String str) {
        zip_list.clear();
        if(str != null) {
            String[] arr_data = StrUtil.tokenFilter(str, ",");
            if(arr_data != null) {
                for(int zz = 0; zz < arr_data.length; zz++) {
                    zip_list.add(arr_data[zz]);
                }
            }
        }
    }
    
    public long getMax_file_size() {
        return max_file_size;
    }

    public void setMax_file_size(long max_file_size) {
        this.max_file_size = max_file_size;
    }

    
    public int getMax_threads() {
        return max_threads;
    }
    
    public void setMax_threads(int max_threads) {
        this.max_threads = max_threads;
    }
    
    @Override
    public int getConn_timeout() {
        return conn_timeout;
    }

    
    public void setConn_timeout(int conn_timeout) {
        this.conn_timeout = conn_timeout;
    }

    @Override
    public int getRead_timeout() {
        return read_timeout;
    }

    
    public void setRead_timeout(int read_timeout) {
        this.read_timeout = read_timeout;
    }

    
    public int getMax_depth() {
        return max_depth;
    }
    
    public void setMax_depth(int max_depth) {
        this.max_depth = max_depth;
    }

    
    public int getDelay_time() {
        return delay_time;
    }

    
    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public int getIp_query_limit() {
        return ip_query_limit;
    }

    
    public void setIp_query_limit(int ip_query_limit) {
        this.ip_query_limit = ip_query_limit;
    }

    
    public int getQuery_delay_time() {
        return query_delay_time;
    }
    
    public void setQuery_delay_time(int query_delay_time) {
        this.query_delay_time = query_delay_time;
    }
    
    /**
     * Returns the field itself, so a later setAllowList clears and refills the list this caller
     * holds.
     */
    public ArrayList<String> getAllow_list() {
        return allow_list;
    }
    
    /**
     * Replaces the reference; later setAllowList calls then clear and refill the list passed in
     * here.
     */
    public void setAllow_list(ArrayList<String> allow_list) {
        this.allow_list = allow_list;
    }

    
    public ArrayList<String> getZip_list() {
        return zip_list;
    }

    
    public void setZip_list(ArrayList<String> zip_list) {
        this.zip_list = zip_list;
    }

    
    /**
     * Returns the live table, so entries added through setDomain show up in it.
     */
    public Hashtable<String, String> getDomain_list() {
        return domain_list;
    }

    
    public void setDomain_list(Hashtable<String, String> domain_list) {
        this.domain_list = domain_list;
    }
    
    public String getDb_name() {
        return db_name;
    }

    
    public void setDb_name(String db_name) {
        this.db_name = db_name;
    }

    
    public String getStart_day() {
        return start_day;
    }

    
    public void setStart_day(String start_day) {
        this.start_day = start_day;
    }

    
    public String getEnd_day() {
        return end_day;
    }

    
    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }
    
    /**
     * Always an empty string; this settings object stores no cookie.
     */
    @Override
    public String getCookieString() {
        return "";
    }

    @Override
    public String getBase_path() {
        return base_path;
    }

    
    public void setBase_path(String base_path) {
        this.base_path = base_path;
    }

    
    public int getOrg_oid() {
        return org_oid;
    }

    
    public void setOrg_oid(int org_oid) {
        this.org_oid = org_oid;
    }
}
