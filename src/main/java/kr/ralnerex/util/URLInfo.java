/*
 * Holds one crawled URL. setFull_name splits a URL string into protocol, host, port, directory,
 * file name, query parameters and fragment, tidies the directory with trimDirPath, and rebuilds
 * full_name from those parts. Some getters fill in defaults the first time they are read and store
 * them: getProtocol uses http, getPort uses 80 or 443, and getMethod uses GET. getUrl_path and
 * getUri_page build their values from the parsed parts through getProtocolHost and cache the first
 * non-empty result, so setFull_name should run before them. The other fields carry crawl state
 * such as depth, referer, cookie, charset, parent page and response code through plain accessors.
 */
package kr.ralnerex.util;

public class URLInfo {
    private String full_name    = "";
    private String protocol     = "";
    private String host         = "";
    /**
     * A port of 0 means unset: setFull_name leaves it at 0 when the URL names no port, and getPort
     * later replaces 0 with 80 or 443 for http or https.
     */
    private int    port;
    private String dir_name     = "";
    private String file_name    = "";
    /**
     * Query text after the '?' without the '?' itself; setFull_name appends it back when it
     * rebuilds full_name.
     */
    private String param        = "";
    private String query        = "";
    /**
     * Fragment text after the '#' without the '#'; it is parsed out but left out of the rebuilt
     * full_name.
     */
    private String flagment     = "";
    private String method       = "";
    private String enc_type     = "";
    private String user         = "";
    private String passwd       = "";
    private String referer      = "";
    private String cookie       = "";
    private boolean stop;
    private int depth;  
    private String charset      = "";
    private boolean external;
    private String target       = "";
    private String file_type    = "";
    private String base_path    = "";
    private String tmp_file_name = "";
    /**
     * Empty means getUrl_path has not built a value yet; the constructor sets it to "" so the
     * first call computes it.
     */
    private String url_path;
    private String uri_page = "";
    private String parent_page; 
    private String frame_name;
    private long scan_oid;      
    private long last_modified;
    private String file_up;
    private int res_code;
    
    public URLInfo() {
        url_path    = "";
        parent_page = "";
        frame_name  = "";
        file_up     = "";
    }
    
    public String getUrl_path() {
        if("".equals(url_path)) {
            try {
                // If anything here throws, url_path stays empty and the next call tries again.
                url_path = getProtocolHost() + dir_name + file_name;
            } catch(Exception e) {}
        }
        return url_path;
    }

    
    public long getScan_oid() {
        return scan_oid;
    }

    
    public void setScan_oid(long scan_oid) {
        this.scan_oid = scan_oid;
    }
    
    public String getUri_page() {
        if("".equals(uri_page)) {
            try {
                uri_page = full_name.substring(getProtocolHost().length());
            } catch(Exception e) {}
        }
        return uri_page;
    }
    
    public String getFull_name() {
        return full_name;
    }
    
    /**
     * Calls getProtocol and getPort, which store "http" and then 80 or 443 when those are unset.
     * Port 80 is left out of the result for http, and port 443 for https.
     */
    public String getProtocolHost() {
        String domain_host = getProtocol() + "://" + getHost();
        if(!("http".equals(protocol) && getPort() == 80) && !("https".equals(protocol) && getPort() == 443)) domain_host += ":" + getPort();
        return domain_host;
    }
    
    public boolean setFull_name(String tmp_full_name) {
        boolean blan = false;
        String lower_full_name = tmp_full_name.toLowerCase();
        int host_num  = 0;
        int port_num  = 0;
        int param_num = 0;
        int sharp_num = 0; 
        if(lower_full_name.startsWith("http://")) {
            this.protocol = "http";
            host_num = lower_full_name.indexOf("/", 7);
            String tmp_host = "";
            int tmp_port = 0;
            if(host_num > 0) {
                tmp_host = lower_full_name.substring(7, host_num);
                port_num = tmp_host.indexOf(":");
                
                // A colon after the first character splits host from port. A missing or unparsable
                // port, as in "a.com:" or "a.com:x", leaves tmp_port at 0, so the method returns
                // false at once: protocol is already set, but host and full_name keep their old
                // values. The port is stored before the host is checked, so an invalid host can
                // still leave a new port.
                if(port_num > 0) {
                    try {
                        tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                    } catch(Exception e) {}
                    if(tmp_port < 1) return false;
                    port = tmp_port;
                    tmp_host = tmp_host.substring(0, port_num);
                    if(isValidHost(tmp_host)) {
                        host = tmp_host;
                        blan = true;
                    }
                } else {
                    if(isValidHost(tmp_host)) {
                        host = tmp_host;
                        blan = true;
                    }
                }
            } else {
                int full_name_len = lower_full_name.length();
                param_num = lower_full_name.indexOf("?", 7);
                sharp_num = lower_full_name.indexOf("#", 7);
                
                int min_num = full_name_len; 
                if(param_num > 0 && param_num < min_num) min_num = param_num;
                if(sharp_num > 0 && sharp_num < min_num) min_num = sharp_num;
                if(min_num > 0) {
                    tmp_host = lower_full_name.substring(7, min_num);
                    port_num = tmp_host.indexOf(":");
                    
                    if(port_num > 0) {
                        try {
                            tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                        } catch(Exception e) {}
                        if(tmp_port < 1) return false;
                        port = tmp_port;
                        tmp_host = tmp_host.substring(0, port_num);
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    } else {
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    }
                    tmp_full_name = tmp_full_name.substring(0, min_num) + "/" + tmp_full_name.substring(min_num);
                    if(min_num > tmp_full_name.length()) {
                        tmp_full_name = tmp_full_name.substring(min_num + 1);
                    }
                }
            }   
        } else if(lower_full_name.startsWith("https://")) {
            this.protocol = "https";
            host_num = lower_full_name.indexOf("/", 8);
            String tmp_host = "";
            int tmp_port = 0;
            if(host_num > 0) {
                tmp_host = lower_full_name.substring(8, host_num);
                port_num = tmp_host.indexOf(":");
                
                if(port_num > 0) {
                    try {
                        tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                    } catch(Exception e) {}
                    if(tmp_port < 1) return false;
                    port = tmp_port;
                    tmp_host = tmp_host.substring(0, port_num);
                    if(isValidHost(tmp_host)) {
                        host = tmp_host;
                        blan = true;
                    }
                } else {
                    if(isValidHost(tmp_host)) {
                        host = tmp_host;
                        blan = true;
                    }
                }
            } else {
                int full_name_len = lower_full_name.length();
                param_num = lower_full_name.indexOf("?", 8);
                sharp_num = lower_full_name.indexOf("#", 8);
                
                int min_num = full_name_len; 
                if(param_num > 0 && param_num < min_num) min_num = param_num;
                if(sharp_num > 0 && sharp_num < min_num) min_num = sharp_num;
                if(min_num > 0) {
                    tmp_host = lower_full_name.substring(8, min_num);
                    port_num = tmp_host.indexOf(":");
                    if(port_num > 0) {
                        try {
                            tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                        } catch(Exception e) {}
                        if(tmp_port < 1) return false;
                        port = tmp_port;
                        tmp_host = tmp_host.substring(0, port_num);
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    } else {
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    }
                    tmp_full_name = tmp_full_name.substring(0, min_num) + "/" + tmp_full_name.substring(min_num);
                }
            }
        } else if(lower_full_name.startsWith("ftp://")) {
            // Only the protocol is recorded; blan stays false, so the call returns false.
            this.protocol = "ftp";
        } else {
            if(lower_full_name.indexOf("://") < 0) {
                this.protocol = "http";
                host_num = lower_full_name.indexOf("/");
                String tmp_host = "";
                int tmp_port = 0;
                if(host_num > 0) {
                    tmp_full_name = "http://" + tmp_full_name;
                    tmp_host = lower_full_name.substring(0, host_num);
                    port_num = tmp_host.indexOf(":");
                    
                    if(port_num > 0) {
                        try {
                            tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                        } catch(Exception e) {}
                        if(tmp_port < 1) return false;
                        port = tmp_port;
                        tmp_host = tmp_host.substring(0, port_num);
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    } else {
                        if(isValidHost(tmp_host)) {
                            host = tmp_host;
                            blan = true;
                        }
                    }
                } else {
                    int full_name_len = lower_full_name.length();
                    param_num = lower_full_name.indexOf("?");
                    sharp_num = lower_full_name.indexOf("#");
                    
                    int min_num = full_name_len; 
                    if(param_num > 0 && param_num < min_num) min_num = param_num;
                    if(sharp_num > 0 && sharp_num < min_num) min_num = sharp_num;
                    if(min_num > 0) {
                        tmp_host = lower_full_name.substring(0, min_num);
                        port_num = tmp_host.indexOf(":");
                        if(port_num > 0) {
                            try {
                                tmp_port = Integer.parseInt(tmp_host.substring(port_num + 1));
                            } catch(Exception e) {}
                            if(tmp_port < 1) return false;
                            port = tmp_port;
                            tmp_host = tmp_host.substring(0, port_num);
                            if(isValidHost(tmp_host)) {
                                host = tmp_host;
                                blan = true;
                            }
                        } else {
                            if(isValidHost(tmp_host)) {
                                host = tmp_host;
                                blan = true;
                            }
                        }
                        // Adds the scheme in front and a slash after the host, in the same way as
                        // the scheme branches.
                        tmp_full_name = "http://" + tmp_full_name.substring(0, min_num) + "/" + tmp_full_name.substring(min_num);
                    }
                }
            }
        }   
        if(blan) {
            // Searching from index 8 skips the scheme's "//", so the first slash after the host
            // starts the path.
            int uri_num = tmp_full_name.indexOf("/", 8);
            if(uri_num <= 0) return false;
            String uri_name = tmp_full_name.substring(uri_num);
            
            // The fragment is cut off before the query, so a '?' inside the fragment stays there.
            // For example, /p?x=1#a?b gives flagment a?b and then param x=1.
            int flag_num = uri_name.indexOf("#");
            if(flag_num > 0) {
                this.flagment = uri_name.substring(flag_num + 1);
                uri_name = uri_name.substring(0, flag_num);
            }
    
            param_num = uri_name.indexOf("?");
            if(param_num > 0) {
                this.param = uri_name.substring(param_num + 1);
                uri_name = uri_name.substring(0, param_num);
            }
    
            // The last segment counts as a file only when it contains a dot. /a/b/index.html gives
            // dir /a/b/ and file index.html, while /a/b/page becomes dir /a/b/page and leaves
            // file_name as it was.
            int dir_last_num = uri_name.lastIndexOf("/");
            if(dir_last_num >= 0) {
                String tmp_file_name = uri_name.substring(dir_last_num + 1);
                int dot_num = tmp_file_name.indexOf(".");
                if(dot_num >= 0) {
                    this.file_name = tmp_file_name;
                    this.dir_name = uri_name.substring(0, dir_last_num + 1);
                } else {
                    this.dir_name = uri_name;
                }
            } else {
                dir_name = "/";
            }
            this.dir_name = this.trimDirPath(dir_name);
            if("http".equals(this.protocol)) {
                if(port != 80 && port != 0) {
                    full_name = protocol + "://" + host + ":" + port + dir_name + file_name;
                    if(!"".equals(param)) full_name += "?" + this.param;
                } else {
                    full_name = protocol + "://" + host + dir_name + file_name;
                    if(!"".equals(param)) full_name += "?" + this.param;
                }
            } else if("https".equals(this.protocol)) {
                if(port != 443 && port != 0) {
                    full_name = protocol + "://" + host + ":" + port + dir_name + file_name;
                    if(!"".equals(param)) full_name += "?" + this.param;
                } else {
                    full_name = protocol + "://" + host + dir_name + file_name;
                    if(!"".equals(param)) full_name += "?" + this.param;
                }
            }
        }
        return blan;
    }
    
    /**
     * Runs three passes in order, each repeated until nothing matches. The first turns "/./" into
     * "/", the second turns "//" into "/", and the third removes the segment before each "../". So
     * /a/./b//c/ becomes /a/b/c/. When StrUtil.tokenFilter yields segments a and b for the prefix
     * /a/b/, /a/b/../c/ becomes /a/c/. A "../" at index 0 ends the loop untouched.
     */
    private String trimDirPath(String dir_path) {
        String rtn_dir = "";
        String upper_dir = "../";
        String cur_dir = "/./";
        String dup_dir = "//";
        
        boolean while_blan = true;
        int tmp_num = 0;
        String tmp_dir = "";
        String[] arr_dir = null;
        while(while_blan) {
            tmp_num = dir_path.indexOf(cur_dir);
            if(tmp_num < 0) {
                while_blan = false;
                break;
            } else {
                dir_path = dir_path.substring(0, tmp_num) + "/" + dir_path.substring(tmp_num + 3);
            }
        }
        
        while_blan = true;
        while(while_blan) {
            tmp_num = dir_path.indexOf(dup_dir);
            if(tmp_num < 0) {
                while_blan = false;
                break;
            } else {
                dir_path = dir_path.substring(0, tmp_num) + "/" + dir_path.substring(tmp_num + 2);
            }
        }
        
        while_blan = true;
        String tmp_str = "";
        while(while_blan) {
            tmp_num = dir_path.indexOf(upper_dir);
            if(tmp_num > 0) {
                tmp_dir = dir_path.substring(0, tmp_num);
                arr_dir = StrUtil.tokenFilter(tmp_dir, "/");
                
                if(arr_dir != null && arr_dir.length > 0) {
                    tmp_str = "/";
                    for(int zz = 0; zz < arr_dir.length - 1; zz++) {
                        tmp_str += arr_dir[zz] + "/";
                    }
                    tmp_str += dir_path.substring(tmp_num + 3);
                    dir_path = tmp_str;
                } else {
                    // No segments before "../", so the prefix is simply dropped and the remainder
                    // is put under the root.
                    dir_path = "/" + dir_path.substring(tmp_num + 3);
                }
            } else {
                while_blan = false;
                break;
            }
        }
        rtn_dir = dir_path;
        return rtn_dir;
    }
    
    /**
     * Accepts a name only if it has a dot after its first character: a.com and a. pass, while
     * localhost and .com fail.
     */
    public boolean isValidHost(String host_name) {
        boolean blan = false;
        if(host_name.indexOf(".") > 0) blan = true;
        return blan;
    }
    
    public String getProtocol() {
        if("".equals(this.protocol)) this.protocol = "http";
        return this.protocol;
    }
    
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    
    public String getHost() {
        return this.host;
    }
    
    /**
     * Does no isValidHost check and does not rebuild full_name or clear a cached url_path or
     * uri_page.
     */
    public void setHost(String host) {
        this.host = host;
    }
    
    public int getPort() {
        // The default is stored in the field. Protocols other than http and https keep 0.
        if(port == 0) {
            if("http".equals(this.protocol)) {
                this.port = 80;
            } else if("https".equals(this.protocol)) {
                this.port = 443;
            }
        }
        return port;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public String getDir_name() {
        return dir_name;
    }
    
    public void setDir_name(String dir_name) {
        // Stores an empty directory as "/" so that getUrl_path still produces a path that starts
        // at the root.
        if("".equals(dir_name)) dir_name = "/";
        this.dir_name = dir_name;
    }
    
    public String getFile_name() {
        return file_name;
    }
    
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
    
    public String getParam() {
        return param;
    }
    
    /**
     * Changes only the field; full_name is rebuilt from param only inside setFull_name.
     */
    public void setParam(String param) {
        this.param = param;
    }
    
    public String getFlagment() {
        return flagment;
    }
    
    public void setFlagment(String flagment) {
        this.flagment = flagment;
    }
    
    public String getMethod() {
        // The GET default is stored the first time it is read.
        if("".equals(this.method)) this.method = "GET";
        return method;
    }
    
    public void setMethod(String method) {
        this.method = method;
    }
    
    public String getEnc_type() {
        return enc_type;
    }
    
    public void setEnc_type(String enc_type) {
        this.enc_type = enc_type;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    public String getPasswd() {
        return passwd;
    }
    
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
    
    public String getQuery() {
        return query;
    }
    
    /**
     * Kept apart from param; setFull_name never fills it.
     */
    public void setQuery(String query) {
        this.query = query;
    }
    
    public String getReferer() {
        return referer;
    }
    
    public void setReferer(String referer) {
        this.referer = referer;
    }
    
    public String getCookie() {
        return cookie;
    }
    
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
    
    public boolean isStop() {
        return stop;
    }
    
    public void setStop(boolean stop) {
        this.stop = stop;
    }
    
    public int getDepth() {
        return depth;
    }
    
    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    public String getCharset() {
        return charset;
    }
    
    public void setCharset(String charset) {
        this.charset = charset;
    }
    
    public boolean isExternal() {
        return external;
    }
    
    public void setExternal(boolean external) {
        this.external = external;
    }
    
    public String getTarget() {
        return target;
    }
    
    public void setTarget(String target) {
        this.target = target;
    }
    
    public String getFile_type() {
        return file_type;
    }
    
    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    
    public String getBase_path() {
        return base_path;
    }

    
    public void setBase_path(String base_path) {
        this.base_path = base_path;
    }

    
    public String getTmp_file_name() {
        return tmp_file_name;
    }

    
    public void setTmp_file_name(String tmp_file_name) {
        this.tmp_file_name = tmp_file_name;
    }

    
    public String getParent_page() {
        return parent_page;
    }

    
    public void setParent_page(String parent_page) {
        this.parent_page = parent_page;
    }

    
    public String getFrame_name() {
        return frame_name;
    }

    
    public void setFrame_name(String frame_name) {
        this.frame_name = frame_name;
    }

    
    public long getLast_modified() {
        return last_modified;
    }

    
    public void setLast_modified(long last_modified) {
        this.last_modified = last_modified;
    }

    
    public String getFile_up() {
        return file_up;
    }

    
    public void setFile_up(String file_up) {
        this.file_up = file_up;
    }

    
    public int getRes_code() {
        return res_code;
    }

    
    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }
}
