/*
 * Chooses a Swing icon for a file by the text after the last dot in its name. getIconForFile turns
 * a null File or a directory into the generic icon and otherwise passes only the last path
 * component to getIconForFileName. That method cuts out and lowercases the extension, then scans
 * every row of iconTable, keeping the icon of the last row that lists it, or the generic icon if
 * none does. Both fields are filled while kw is first initialized, through classForName and the
 * resourceClass cache, before any lookup can run.
 */
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Maps a file name or a File to one of the bundled GIF icons by its extension. All state is static
 * and built once during class initialization, and the methods below only read it.
 */
public class kw {
    /**
     * This is the generic icon returned for null, unnamed, extensionless and unknown names, and
     * for directories. The leading "/" makes getResource resolve the path from the class path root
     * rather than relative to the package of the class. getResource returns null for a path it
     * cannot find, and that value goes straight into the ImageIcon constructor. The ternary
     * resolves the Class on first use and stores it in resourceClass, so every table row below
     * reuses it without another lookup. This runs during static initialization, so an Error thrown
     * by classForName aborts initialization of kw, and every later use of the class then fails.
     */
    private static final Icon fileIcon = new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/image/fFile.gif"));
    
    /**
     * Each row is { icon, extension, extension, ... }. Column 0 is the ImageIcon, and every later
     * column is an extension without its dot. A row needs at least one extension to ever be
     * chosen. Extensions may be longer than three characters or made only of digits ("audiocd",
     * "386"), and any text after the last dot is compared the same way. Every icon is loaded
     * eagerly when kw is initialized, not on first lookup. Because the last row listing an
     * extension wins, adding an extension that is already present changes which icon it gets.
     */
    private static final Object[][] iconTable = {
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/abr.gif")),
            "abr"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/aca.gif")),
            "aca", "acg", "acs"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/acf.gif")),
            "acf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/aco.gif")),
            "aco", "act"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/acv.gif")),
            "acv", "atf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/acw.gif")),
            "acw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ade.gif")),
            "ade"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/adn.gif")),
            "adn"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ado.gif")),
            "ado", "ahs", "atn", "ava", "axt", "ffo"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/adp.gif")),
            "adp"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ahu.gif")),
            "ahu", "asv", "cha"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/aif.gif")),
            "aif", "aifc", "aiff", "avi", "asf", "asx", "au", "cda", "ivf", "mid", "midi", "mp3", "mpg", "m1v", "mp2", "mp2v", "mpa", "mpe", "mpeg", "mpv2", "rmi", "snd", "wav", "wax", "wm", "wma", "wmd", "wmp", "wms", "wmv", "wmx", "wmz", "wvx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/aim.gif")),
            "aim"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ais.gif")),
            "ais"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/alv.gif")),
            "alv"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/amp.gif")),
            "amp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ams.gif")),
            "ams"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ani.gif")),
            "ani", "asa", "awx", "cdx", "cur", "drv", "hta", "ico", "ivt", "jod", "otf", "p10", "p7m", "pkg", "pko", "psw", "spl", "swf", "sys", "tlb"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/api.gif")),
            "api"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/apl.gif")),
            "apl", "8ba", "8bc", "8be", "8bf", "8bi", "8bp", "8bs", "8bx", "8by", "8li"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/asp.gif")),
            "asp", "ast"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/audiocd.gif")),
            "audiocd"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/bat.gif")),
            "bat"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/bkf.gif")),
            "bkf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/blg.gif")),
            "blg"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/blt.gif")),
            "blt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/bmp.gif")),
            "bmp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/box.gif")),
            "box"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/bsc.gif")),
            "bsc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/c.gif")),
            "c"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cab.gif")),
            "cab"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cat.gif")),
            "cat"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cdf.gif")),
            "cdf"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cdp.gif")),
            "cdp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cer.gif")),
            "cer", "crt", "der", "p7r", "p7b", "spc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/chm.gif")),
            "chm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cht.gif")),
            "cht"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cil.gif")),
            "cil"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/clp.gif")),
            "clp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cnf.gif")),
            "cnf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cov.gif")),
            "cov"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cpl.gif")),
            "cpl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/cpp.gif")),
            "cpp", "cxx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/crl.gif")),
            "crl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/csf.gif")),
            "csf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/csh.gif")),
            "csh"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/csv.gif")),
            "csv"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/db.gif")),
            "db", "386", "chk", "ocx", "sdb", "vxd"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ddf.gif")),
            "ddf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/desklink.gif")),
            "desklink"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dib.gif")),
            "dib"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dif.gif")),
            "dif", "slk"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/divx.gif")),
            "divx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dll.gif")),
            "dll"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/doc.gif")),
            "doc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dochtml.gif")),
            "dochtml", "dothtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dot.gif")),
            "dot"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dsm.gif")),
            "dsm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dsn.gif")),
            "dsn"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dsp.gif")),
            "dsp", "dsw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dun.gif")),
            "dun", "pbk", "rnk"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/dvd.gif")),
            "dvd"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/eml.gif")),
            "eml", "userprofile"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/exe.gif")),
            "exe"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/fav.gif")),
            "fav"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/fdf.gif")),
            "fdf", "xfdf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/fon.gif")),
            "fon"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/fphtml.gif")),
            "fphtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/fpweb.gif")),
            "fpweb"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/gif.gif")),
            "gif", "emf", "png", "wmf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/gix.gif")),
            "gix", "gfi", "gfx", "gim", "gna", "gnx", "gwx", "gwz"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/gra.gif")),
            "gra"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/grd.gif")),
            "grd"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/grp.gif")),
            "grp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/h.gif")),
            "h"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/hlp.gif")),
            "hlp", "msrcincident"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/hpp.gif")),
            "hpp", "hxx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/hpf.gif")),
            "hpf", "pnq", "scm", "uin"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ht.gif")),
            "ht"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/htm.gif")),
            "htm", "html", "htw", "htx", "stm", "url"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/htt.gif")),
            "htt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/htx.gif")),
            "htx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/icc.gif")),
            "icc", "icm", "msc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/iii.gif")),
            "iii", "323", "uls"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ini.gif")),
            "ini", "css", "inf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ins.gif")),
            "ins", "isp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/iqy.gif")),
            "iqy"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/it.gif")),
            "it"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/its.gif")),
            "its"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/jar.gif")),
            "jar", "jnlp", "sst", "p7s"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/java.gif")),
            "java", "idl", "vep"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/job.gif")),
            "job"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/jpg.gif")),
            "jpg", "jfif", "jpe", "jpeg"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/js.gif")),
            "js", "jse"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/livereg.gif")),
            "livereg"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/lwv.gif")),
            "lwv"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/m3u.gif")),
            "m3u"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mad.gif")),
            "mad"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/maf.gif")),
            "maf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mag.gif")),
            "mag"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mam.gif")),
            "mam"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mapimail.gif")),
            "mapimail"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/maq.gif")),
            "maq"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mar.gif")),
            "mar"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mas.gif")),
            "mas"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mat.gif")),
            "mat"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mav.gif")),
            "mav"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/maw.gif")),
            "maw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mcr.gif")),
            "mcr", "que"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mda.gif")),
            "mda"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdb.gif")),
            "mdb"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdbhtml.gif")),
            "mdbhtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mde.gif")),
            "mde"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdn.gif")),
            "mdn"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdp.gif")),
            "mdp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdt.gif")),
            "mdt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdw.gif")),
            "mdw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mdz.gif")),
            "mdz"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mht.gif")),
            "mht", "mhtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mmm.gif")),
            "mmm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mov.gif")),
            "mov", "qt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/msg.gif")),
            "msg", "oft"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/msi.gif")),
            "msi", "msp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/msstyles.gif")),
            "msstyles"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/mswmm.gif")),
            "mswmm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/nfo.gif")),
            "nfo"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/nsf.gif")),
            "nsf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ntf.gif")),
            "ntf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/nmw.gif")),
            "nmw"
        },

        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/nws.gif")),
            "nws"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/obj.gif")),
            "obj", "idb", "ilk", "pch", "pdb", "res", "sbr"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/odl.gif")),
            "odl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/opx.gif")),
            "opx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/oqy.gif")),
            "oqy"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/oss.gif")),
            "oss"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pdf.gif")),
            "pdf", "pdx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pfm.gif")),
            "pfm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pfx.gif")),
            "pfx", "p12"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pma.gif")),
            "pma", "pmc", "pml", "pmr", "pmw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pmg.gif")),
            "pmg"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pot.gif")),
            "pot"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pothtml.gif")),
            "pothtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ppa.gif")),
            "ppa"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pps.gif")),
            "pps"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ppt.gif")),
            "ppt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ppthtml.gif")),
            "ppthtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/prf.gif")),
            "prf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/psd.gif")),
            "psd", "eps", "pxr", "raw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/psf.gif")),
            "psf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/psp.gif")),
            "psp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pt.gif")),
            "pt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/pwz.gif")),
            "pwz"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/qds.gif")),
            "qds"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ra.gif")),
            "ra", "ram", "rjs", "rm", "rmm", "rsml", "rv", "smi", "smil", "ssm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rar.gif")),
            "rar", "ace", "arj", "r00", "r01", "r02", "r03", "r04", "r05", "r06", "r07", "r08", "r09", "r10", "r11", "r12", "r13", "r14", "r15", "r16", "r17", "r18", "r19", "r20", "r21", "r22", "r23", "r24", "r25", "r26", "r27", "r28", "r29", "xxe"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rat.gif")),
            "rat"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rct.gif")),
            "rct", "rc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rdp.gif")),
            "rdp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/reg.gif")),
            "reg"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rmf.gif")),
            "rmf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rqy.gif")),
            "rqy"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/rtf.gif")),
            "rtf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/sct.gif")),
            "sct", "wsc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/shb.gif")),
            "shb", "shs"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/snp.gif")),
            "snp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/sql.gif")),
            "sql"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/stl.gif")),
            "stl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/svg.gif")),
            "svg", "svgz"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/theme.gif")),
            "theme"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/tif.gif")),
            "tif", "dcx", "pcx", "tiff", "wif", "xif"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ttc.gif")),
            "ttc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/ttf.gif")),
            "ttf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/txt.gif")),
            "txt", "dic", "exc", "log", "scp", "wtx"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/udl.gif")),
            "udl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/vbs.gif")),
            "vbs", "vbe", "wsf"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/vcf.gif")),
            "vcf", "p7c"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wab.gif")),
            "wab"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wbk.gif")),
            "wbk"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/webpnp.gif")),
            "webpnp"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wht.gif")),
            "wht"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wiz.gif")),
            "wiz"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wizhtml.gif")),
            "wizhtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wri.gif")),
            "wri"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/wsh.gif")),
            "wsh"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/x3d.gif")),
            "x3d"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xbm.gif")),
            "xbm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xla.gif")),
            "xla"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlb.gif")),
            "xlb"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlc.gif")),
            "xlc"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xld.gif")),
            "xld"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlk.gif")),
            "xlk"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xll.gif")),
            "xll"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlm.gif")),
            "xlm"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xls.gif")),
            "xls"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlshtml.gif")),
            "xlshtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlt.gif")),
            "xlt"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlthtml.gif")),
            "xlthtml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlv.gif")),
            "xlv"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xlw.gif")),
            "xlw"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xm.gif")),
            "xm", "s3m"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xml.gif")),
            "xml"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/xsl.gif")),
            "xsl"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/zap.gif")),
            "zap"
        },
        
        {
            new ImageIcon((kw.resourceClass == null ? kw.resourceClass = classForName("kw") : kw.resourceClass).getResource("/icon/zip.gif")),
            "zip", "gz", "lha", "lzh", "tar", "tgz", "uu", "uue"
        }
      };
    
    /**
     * 根据文件名获得对应的图标。
     * 
     * @param fileName 文件名。
     * 
     * @return 返回对应的图标；如果不能识别文件类型，则返回通用文件图标。
     */
    public static final Icon getIconForFileName(String fileName) {
        // Left unassigned here and assigned inside the condition below. The compiler accepts its
        // later use because every path that reaches the lowercase call has already evaluated that
        // assignment.
        String extension;
        // The -1 is never read, because the condition below assigns index before comparing it.
        int index = -1;
        
        // The tests run left to right and stop at the first true one. Null is rejected before
        // lastIndexOf is called, and index and extension are assigned only as the chain proceeds.
        // The generic icon is returned for null, for "", for a name without a dot ("README"), and
        // for a name ending in a dot ("name.", where substring(index + 1) is ""). Only the text
        // after the last dot counts: "a.tar.gz" gives index 5 and extension "gz", which is in the
        // zip.gif row. ".gif" gives index 0 and extension "gif", so a name that is only a dot and
        // an extension still matches. The whole string is searched, so a path such as "x.d/readme"
        // yields index 1 and extension "d/readme", which matches no row.
        if(fileName == null || "".equals(fileName) || (index = fileName.lastIndexOf(".")) == -1 || "".equals(extension = fileName.substring(index + 1)))
            return fileIcon;
        
        // Stays null unless some row matches, which the check after the loop relies on.
        Icon icon = null;
        // Lowercasing makes the lookup case-insensitive for the caller's input. "Photo.JPG" gives
        // index 5 and extension "JPG", which matches "jpg" in the jpg.gif row. Only the input is
        // folded; table entries are compared exactly as written.
        String processedExtension = extension.toLowerCase();
        
        // Every row is visited on every call, even after a match, because nothing stops the outer
        // loop. The cost therefore grows with the whole table.
        for(int i = 0; i < iconTable.length; i++) {
            // Starts at 1 because column 0 of each row holds the icon, not an extension.
            for(int j = 1; j < iconTable[i].length; j++) {
                // This is an exact, case-sensitive comparison against the lowercased input, so
                // every entry in the table must itself be lowercase; an entry written "JPG" would
                // never match. There are no patterns: "r00" to "r29" are listed one by one, so
                // "r30" gets the generic icon. The cast requires every entry from column 1 onward
                // to be a String, otherwise a ClassCastException is thrown.
                if(processedExtension.equals((String)iconTable[i][j])) {
                    // Column 0 must be an ImageIcon. The same instance is handed to every caller
                    // that asks for this extension, so changing its image changes it everywhere it
                    // is shown.
                    icon = (ImageIcon)iconTable[i][0];
                    // This break leaves only the inner loop. The outer loop keeps scanning the
                    // remaining rows, so when an extension is listed in more than one row, the
                    // last matching row wins. "htx" is listed in the htm.gif row and again in the
                    // later htx.gif row, so "page.htx" gets htx.gif. Moving or removing either row
                    // changes that result.
                    break;
                }
            }
        }
        
        // An extension found in no row, such as "xyz", falls back to the same generic icon used
        // for names without an extension.
        if(icon == null)
            icon = fileIcon;
        
        // The result is never null: it is either an icon from the table or fileIcon.
        return icon;
    }
    
    /**
     * 根据一个File对象返回对应的图标，如果该对象为null或是一个文件夹，则返回通用文件图标。
     * 
     * @param file File对象。
     *
     * @return 返回对应的图标。
     *
     * @see #getIconForFileName(String)
     */
    public static final Icon getIconForFile(File file) {
        // A null File gets the generic icon instead of a NullPointerException.
        if(file == null) {
            // This is the same shared instance that is returned for directories, extensionless
            // names and unknown extensions. A caller that must tell a null File apart from an
            // unrecognized one therefore has to check before calling, because the returned icon is
            // identical in every one of these cases.
            return fileIcon;
        }
        else {
            // Directories also get the generic file icon. isDirectory returns false for a path
            // that does not exist, so a missing file is still looked up by its name. getName
            // returns only the last path component, so dots in parent directory names never affect
            // the extension. For "/tmp/x.d/readme" the name is "readme", and the generic icon
            // results.
            if(file.isDirectory())
                return fileIcon;
            else
                return getIconForFileName(file.getName());
        }
    }
    
    /**
     * Declared after fileIcon and iconTable but with no initializer, so the Class stored here
     * while those earlier initializers run is kept. Static initializers run in textual order, so
     * adding an initializer such as "= null" would run after the table is built and clear the
     * cached value. The field stays non-final and package-visible because the initializer
     * expressions above assign it.
     */
    static Class resourceClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, so the method can be
     * called from the static field initializer expressions above, which may not throw checked
     * exceptions.
     */
    static final Class classForName(String className)
    {
        // Every call in this class passes "kw", and those calls happen while kw itself is being
        // initialized. Class.forName(String) uses the caller's class loader and asks for
        // initialization, but a request by the thread that is already initializing the class
        // returns at once. The initializers are therefore not run a second time.
        try
        {
            // The name is used exactly as passed in.
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Only the message is carried over; the ClassNotFoundException is not attached as the
            // cause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
