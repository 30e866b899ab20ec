/*
 * Works out the file name for a download from its URL, its Content-Disposition header and its MIME
 * type. A name parsed from the header is used as is; only when none is found is a name built from
 * the URL and MIME type. Generic MIME types are replaced by one looked up from the URL's
 * extension, and the guessed extension is then swapped for one that matches the MIME type, first
 * through Android's MimeTypeMap and then through a built-in table. Finally the name is
 * post-processed: on Android 10 runs of dots are collapsed, and on every other version it is cut
 * down to at most 223 characters.
 */
package app.download;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.talvelor.browserq.utils.DispositionPatterns;
import com.talvelor.browserq.utils.QuotedSplitIterator;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * Holds only static helpers and is final. The public entry point is resolveFileName, which calls
 * the private header parser before any guessing.
 */
public final class DownloadFileNames {

    /**
     * Returns a file name built in up to three stages: header parse, URL and MIME guess with
     * extension correction, then a length or dot clean-up that depends on the OS version. A
     * non-empty name from the header skips the guessing stage entirely, so its extension is never
     * checked against mimeType. Any argument may be empty; a null or empty mimeType is handled
     * below.
     */
    public static String resolveFileName(String url, String contentDisposition, String mimeType) {
        // Stays null when the header is empty or yields nothing. In that case the guessing branch
        // below assigns it.
        String fileName = null;

        // TextUtils.isEmpty treats null and "" alike, so a missing header never reaches the
        // parser.
        if (!TextUtils.isEmpty(contentDisposition)) {
            // May return null, for example when no filename parameter is found or decoding fails.
            // The check below then falls through to guessing.
            fileName = parseContentDispositionFileName(contentDisposition);
        }

        // Only this branch uses url and mimeType to build a name. Everything inside it works on
        // derivedMimeType, never on the raw argument.
        if (TextUtils.isEmpty(fileName)) {
            // derive a mime type (will be used to imply extension)
            String derivedMimeType = mimeType;

            // account for missing mime type
            if (TextUtils.isEmpty(derivedMimeType)) {
                // Replacing null or "" with this value does two things. The switch below never
                // sees a null, which would throw, and a missing type is handled like the other
                // generic types by looking at the URL.
                derivedMimeType = "application/unknown";
            }

            // account for invalid mime type
            switch (derivedMimeType) {
                // Each label in this group is a type that says little about the content. For these
                // the URL's extension is trusted more than the server's type. Matching uses
                // String.equals, so it is case-sensitive and "Application/Octet-Stream" would not
                // match.
                case "text/plain":
                case "binary/octet-stream":
                case "application/force-download":
                case "application/octet-stream":
                case "application/unknown":
                case "application/download":
                case "octet/stream":
                    // try to get it from url
                    String urlExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String fixedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExtension);

                    // getMimeTypeFromExtension returns null for an extension Android does not
                    // know. In that case the two OMA DRM extensions are checked by hand before
                    // giving up.
                    if (fixedMimeType != null) {
                        derivedMimeType = fixedMimeType;
                    } else if (urlExtension.equals("dm")) {
                        derivedMimeType = "application/vnd.oma.drm.message";
                    } else if (urlExtension.equals("dd")) {
                        derivedMimeType = "application/vnd.oma.dd+xml";
                    }

                    // There is no default branch. Types outside the generic list leave this switch
                    // unchanged.
                    break;
            }

            // let android figure out the name
            fileName = URLUtil.guessFileName(url, null, derivedMimeType);

            // get fixed extension
            int dot = fileName.lastIndexOf('.');

            // Extension correction runs only when all three tests pass. dot > 1 requires at least
            // two characters before the dot, so names such as ".x" or "a.pdf" are left alone. The
            // last test rejects a name ending in a dot, which would give an empty extension.
            if (!derivedMimeType.isEmpty() // have mime type
                    && dot > 1 // valid index
                    && dot < fileName.length() - 1) { // extension isn't last letter

                // A single MimeTypeMap instance serves both lookups in this block.
                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                // fileNameBase and guessedExtension together rebuild the name exactly, minus the
                // dot. Either branch below either puts back the same extension or swaps in a new
                // one.
                String fileNameBase = fileName.substring(0, dot);
                String guessedExtension = fileName.substring(dot + 1);

                // If the guessed extension already maps back to the derived type, the name is
                // rebuilt unchanged. Example: "photo.jpg" with "image/jpeg" stays "photo.jpg",
                // assuming MimeTypeMap maps jpg to image/jpeg.
                if (derivedMimeType.equals(singleton.getMimeTypeFromExtension(guessedExtension))) {
                    // our guessed extension matches our derived mime type
                    fileName = fileNameBase + '.' + guessedExtension;
                } else {
                    // see if we can determine an extension from mime type
                    String fixedExtension = singleton.getExtensionFromMimeType(derivedMimeType);

                    // if android recognizes the mime type, let's use it
                    if (TextUtils.isEmpty(fixedExtension)) {
                        // it doesn't. android is sad, so we'll try a little harder

                        switch (derivedMimeType) {
                            case "text/texmacs":
                                fixedExtension = "tm";
                                break;
                            case "text/vnd.wap.wmlscript":
                                fixedExtension = "wmls";
                                break;
                            case "application/vnd.wap.wmlscriptc":
                                fixedExtension = "wmlsc";
                                break;
                            case "application/vnd.wap.wmlc":
                                fixedExtension = "wmlc";
                                break;
                            case "text/vnd.wap.wml":
                                fixedExtension = "wml";
                                break;
                            case "text/csv":
                                fixedExtension = "csv";
                                break;
                            case "application/oebps-package+xml":
                                fixedExtension = "opf";
                                break;
                            case "application/epub+zip":
                                fixedExtension = "epub";
                                break;
                            case "application/x-mpegURL":
                                fixedExtension = "m3u8";
                                break;
                            case "application/vnd.wap.wbxml":
                                fixedExtension = "wbxml";
                                break;
                            case "application/vnd.debian.binary-package":
                                fixedExtension = "deb";
                                break;
                            // The key is written with upper-case letters and must arrive exactly
                            // so to match.
                            case "video/MP2T":
                                fixedExtension = "ts";
                                break;
                            case "text/cache-manifest":
                                fixedExtension = "appcache";
                                break;
                            case "text/x-python":
                                fixedExtension = "py";
                                break;
                            case "text/x-perl":
                                fixedExtension = "pl";
                                break;
                            case "text/x-diff":
                                fixedExtension = "diff";
                                break;
                            case "text/turtle":
                                fixedExtension = "ttl";
                                break;
                            case "text/x-sh":
                            case "application/x-sh":
                                fixedExtension = "sh";
                                break;
                            case "text/scriptlet":
                                fixedExtension = "sct";
                                break;
                            case "text/x-scala":
                                fixedExtension = "scala";
                                break;
                            case "text/x-lilypond":
                                fixedExtension = "ly";
                                break;
                            case "text/x-sfv":
                                fixedExtension = "sfv";
                                break;
                            case "text/vcard":
                                fixedExtension = "vcf";
                                break;
                            case "text/markdown":
                                fixedExtension = "md";
                                break;
                            case "application/smil+xml":
                                fixedExtension = "smi";
                                break;
                            // These Office entries carry a ".12" suffix in the key. A type string
                            // without it falls to default.
                            case "application/vnd.ms-word.document.macroEnabled.12":
                                fixedExtension = "docm";
                                break;
                            case "application/vnd.ms-word.template.macroEnabled.12":
                                fixedExtension = "dotm";
                                break;
                            case "application/vnd.ms-excel.sheet.macroEnabled.12":
                                fixedExtension = "xlsm";
                                break;
                            case "application/vnd.ms-excel.template.macroEnabled.12":
                                fixedExtension = "xltm";
                                break;
                            case "application/vnd.ms-excel.addin.macroEnabled.12":
                                fixedExtension = "xlam";
                                break;
                            case "application/vnd.ms-excel.sheet.binary.macroEnabled.12":
                                fixedExtension = "xlsb";
                                break;
                            case "application/vnd.ms-powerpoint.template.macroEnabled.12":
                                fixedExtension = "potm";
                                break;
                            case "application/vnd.ms-powerpoint.presentation.macroEnabled.12":
                                fixedExtension = "pptm";
                                break;
                            case "application/vnd.ms-powerpoint.addin.macroEnabled.12":
                                fixedExtension = "ppam";
                                break;
                            case "application/vnd.ms-powerpoint.slide.macroEnabled.12":
                                fixedExtension = "sldm";
                                break;
                            case "application/vnd.ms-powerpoint.slideshow.macroEnabled.12":
                                fixedExtension = "ppsm";
                                break;
                            case "application/vnd.openxmlformats-officedocument.presentationml.slide":
                                fixedExtension = "sldx";
                                break;
                            case "application/vnd.mozilla.xul+xml":
                                fixedExtension = "xul";
                                break;
                            case "application/wasm":
                                fixedExtension = "wasm";
                                break;
                            case "application/ecmascript":
                                fixedExtension = "es";
                                break;
                            case "application/x-hwp":
                                fixedExtension = "hwp";
                                break;
                            case "application/mbox":
                                fixedExtension = "mbox";
                                break;
                            case "application/x-rss+xml":
                                fixedExtension = "rss";
                                break;
                            case "application/xspf+xml":
                                fixedExtension = "xspf";
                                break;
                            case "application/atom+xml":
                                fixedExtension = "atom";
                                break;
                            case "application/atomcat+xml":
                                fixedExtension = "atomcat";
                                break;
                            case "application/atomserv+xml":
                                fixedExtension = "atomsrv";
                                break;
                            case "video/x-flv":
                                fixedExtension = "flv";
                                break;
                            case "model/x3d+binary":
                                fixedExtension = "x3db";
                                break;
                            case "model/x3d+xml":
                                fixedExtension = "x3d";
                                break;
                            case "model/x3d+vrml":
                                fixedExtension = "x3dv";
                                break;
                            case "audio/csound":
                                fixedExtension = "csd";
                                break;
                            case "image/x-olympus-orf":
                                fixedExtension = "orf";
                                break;
                            case "image/x-epson-erf":
                                fixedExtension = "erf";
                                break;
                            case "image/jp2":
                                fixedExtension = "jp2";
                                break;
                            case "image/jpm":
                                fixedExtension = "jpm";
                                break;
                            case "image/jpx":
                                fixedExtension = "jpx";
                                break;
                            case "image/x-nikon-nef":
                                fixedExtension = "nef";
                                break;
                            case "image/x-canon-cr2":
                                fixedExtension = "cr2";
                                break;
                            case "image/x-canon-crw":
                                fixedExtension = "crw";
                                break;
                            case "application/dicom":
                                fixedExtension = "dcm";
                                break;
                            case "application/font-tdpfr":
                                fixedExtension = "pfr";
                                break;
                            case "application/font-woff":
                                fixedExtension = "woff";
                                break;
                            case "font/woff":
                                fixedExtension = "woff";
                                break;
                            case "font/woff2":
                                fixedExtension = "woff2";
                                break;
                            case "font/collection":
                                fixedExtension = "ttc";
                                break;
                            case "application/font-sfnt":
                                fixedExtension = "otf";
                                break;
                            case "font/otf":
                                fixedExtension = "otf";
                                break;
                            case "font/sfnt":
                                fixedExtension = "ttf";
                                break;
                            case "font/ttf":
                                fixedExtension = "ttf";
                                break;
                            case "application/java-serialized-object":
                                fixedExtension = "ser";
                                break;
                            case "application/java-vm":
                                fixedExtension = "class";
                                break;
                            case "application/rtf":
                                fixedExtension = "rtf";
                                break;
                            case "application/vnd.wordperfect":
                                fixedExtension = "wpd";
                                break;
                            case "application/x-info":
                                fixedExtension = "info";
                                break;
                            case "application/mac-compactpro":
                                fixedExtension = "cpt";
                                break;
                            case "application/davmount+xml":
                                fixedExtension = "davmount";
                                break;
                            case "application/x-lyx":
                                fixedExtension = "lyx";
                                break;
                            case "application/x-cbr":
                                fixedExtension = "cbr";
                                break;
                            case "application/x-cab":
                                fixedExtension = "cab";
                                break;
                            case "application/m3g":
                                fixedExtension = "m3g";
                                break;
                            case "application/gzip":
                                fixedExtension = "gz";
                                break;
                            case "application/x-7z-compressed":
                                fixedExtension = "7z";
                                break;
                            case "application/x-troff-ms":
                                fixedExtension = "ms";
                                break;
                            case "application/x-ms-manifest":
                                fixedExtension = "manifest";
                                break;
                            case "application/x-msdos-program":
                                fixedExtension = "com";
                                break;
                            case "application/ld+json":
                                fixedExtension = "jsonld";
                                break;
                            case "application/mxf":
                                fixedExtension = "mxf";
                                break;
                            case "application/pgp-encrypted":
                                fixedExtension = "pgp";
                                break;
                            case "application/vnd.font-fontforge-sfd":
                                fixedExtension = "sfd";
                                break;
                            case "application/x-123":
                                fixedExtension = "wk";
                                break;
                            case "application/vnd.symbian.install":
                                fixedExtension = "sis";
                                break;
                            case "application/vnd.tcpdump.pcap":
                                fixedExtension = "cap";
                                break;
                            case "application/vnd.ms-pki.seccat":
                                fixedExtension = "cat";
                                break;
                            case "application/vnd.wordperfect5.1":
                                fixedExtension = "wp5";
                                break;
                            case "application/vnd.oasis.opendocument.presentation-template":
                                fixedExtension = "otp";
                                break;
                            case "application/vnd.oasis.opendocument.presentation":
                                fixedExtension = "odp";
                                break;
                            case "application/vnd.oasis.opendocument.chart":
                                fixedExtension = "odc";
                                break;
                            case "x-world/x-vrml":
                                fixedExtension = "vrm";
                                break;
                            case "video/gl":
                                fixedExtension = "gl";
                                break;
                            case "video/ogg":
                                fixedExtension = "ogv";
                                break;
                            case "application/x-troff-me":
                                fixedExtension = "me";
                                break;
                            case "application/x-netcdf":
                                fixedExtension = "nc";
                                break;
                            case "application/x-font-pcf":
                                fixedExtension = "pcf";
                                break;
                            case "application/x-tex-gf":
                                fixedExtension = "gf";
                                break;
                            case "application/x-tex-pk":
                                fixedExtension = "pk";
                                break;
                            case "application/x-ruby":
                                fixedExtension = "rb";
                                break;
                            case "application/x-scilab":
                                fixedExtension = "sci";
                                break;
                            case "application/x-redhat-package-manager":
                                fixedExtension = "rpm";
                                break;
                            case "application/x-ganttproject":
                                fixedExtension = "gan";
                                break;
                            case "application/annodex":
                                fixedExtension = "anx";
                                break;
                            case "audio/annodex":
                                fixedExtension = "axa";
                                break;
                            case "video/annodex":
                                fixedExtension = "axv";
                                break;
                            case "application/x-comsol":
                                fixedExtension = "mph";
                                break;
                            case "application/x-csh":
                                fixedExtension = "csh";
                                break;
                            case "application/x-jam":
                                fixedExtension = "jam";
                                break;
                            case "application/x-tcl":
                                fixedExtension = "tcl";
                                break;
                            case "chemical/x-alchemy":
                                fixedExtension = "alc";
                                break;
                            case "chemical/x-cache":
                                fixedExtension = "cac";
                                break;
                            case "chemical/x-cache-csf":
                                fixedExtension = "csf";
                                break;
                            case "chemical/x-cactvs-binary":
                                fixedExtension = "cbin";
                                break;
                            case "chemical/x-cdx":
                                fixedExtension = "cdx";
                                break;
                            case "chemical/x-cerius":
                                fixedExtension = "cer";
                                break;
                            case "chemical/x-chem3d":
                                fixedExtension = "c3d";
                                break;
                            case "chemical/x-chemdraw":
                                fixedExtension = "chm";
                                break;
                            case "chemical/x-cif":
                                fixedExtension = "cif";
                                break;
                            case "chemical/x-cmdf":
                                fixedExtension = "cmdf";
                                break;
                            case "chemical/x-cml":
                                fixedExtension = "cml";
                                break;
                            case "chemical/x-compass":
                                fixedExtension = "cpa";
                                break;
                            case "chemical/x-crossfire":
                                fixedExtension = "bsd";
                                break;
                            case "chemical/x-csml":
                                fixedExtension = "csml";
                                break;
                            case "chemical/x-ctx":
                                fixedExtension = "ctx";
                                break;
                            case "chemical/x-cxf":
                                fixedExtension = "cxf";
                                break;
                            case "chemical/x-embl-dl-nucleotide":
                                fixedExtension = "emb";
                                break;
                            case "chemical/x-galactic-spc":
                                fixedExtension = "spc";
                                break;
                            case "chemical/x-gamess-input":
                                fixedExtension = "inp";
                                break;
                            case "chemical/x-gaussian-checkpoint":
                                fixedExtension = "fch";
                                break;
                            case "chemical/x-gaussian-cube":
                                fixedExtension = "cub";
                                break;
                            case "chemical/x-gaussian-input":
                                fixedExtension = "gau";
                                break;
                            case "chemical/x-gaussian-log":
                                fixedExtension = "gal";
                                break;
                            case "chemical/x-gcg8-sequence":
                                fixedExtension = "gcg";
                                break;
                            case "chemical/x-genbank":
                                fixedExtension = "gen";
                                break;
                            case "chemical/x-hin":
                                fixedExtension = "hin";
                                break;
                            case "chemical/x-isostar":
                                fixedExtension = "istr";
                                break;
                            case "chemical/x-jcamp-dx":
                                fixedExtension = "jdx";
                                break;
                            case "chemical/x-kinemage":
                                fixedExtension = "kin";
                                break;
                            case "chemical/x-macmolecule":
                                fixedExtension = "mcm";
                                break;
                            case "chemical/x-macromodel-input":
                                fixedExtension = "mmd";
                                break;
                            case "chemical/x-mdl-molfile":
                                fixedExtension = "mol";
                                break;
                            case "chemical/x-mdl-rdfile":
                                fixedExtension = "rd";
                                break;
                            case "chemical/x-mdl-rxnfile":
                                fixedExtension = "rxn";
                                break;
                            case "chemical/x-mdl-sdfile":
                                fixedExtension = "sd";
                                break;
                            case "chemical/x-mdl-tgf":
                                fixedExtension = "tgf";
                                break;
                            case "chemical/x-mmcif":
                                fixedExtension = "mcif";
                                break;
                            case "chemical/x-mol2":
                                fixedExtension = "mol2";
                                break;
                            case "chemical/x-molconn-Z":
                                fixedExtension = "b";
                                break;
                            case "chemical/x-mopac-graph":
                                fixedExtension = "gpt";
                                break;
                            case "chemical/x-mopac-input":
                                fixedExtension = "mop";
                                break;
                            case "chemical/x-mopac-out":
                                fixedExtension = "moo";
                                break;
                            case "chemical/x-mopac-vib":
                                fixedExtension = "mvb";
                                break;
                            case "chemical/x-ncbi-asn1":
                                fixedExtension = "asn";
                                break;
                            case "chemical/x-ncbi-asn1-ascii":
                                fixedExtension = "prt";
                                break;
                            case "chemical/x-ncbi-asn1-spec":
                                // Shares "asn" with chemical/x-ncbi-asn1 above. Two different
                                // types therefore can end up with the same extension.
                                fixedExtension = "asn";
                                break;
                            case "chemical/x-ncbi-asn1-binary":
                                fixedExtension = "val";
                                break;
                            case "chemical/x-pdb":
                                fixedExtension = "pdb";
                                break;
                            case "chemical/x-rosdal":
                                fixedExtension = "ros";
                                break;
                            case "chemical/x-swissprot":
                                fixedExtension = "sw";
                                break;
                            case "chemical/x-vamas-iso14976":
                                fixedExtension = "vms";
                                break;
                            case "chemical/x-vmd":
                                fixedExtension = "vmd";
                                break;
                            case "chemical/x-xtel":
                                fixedExtension = "xtel";
                                break;
                            case "chemical/x-xyz":
                                fixedExtension = "xyz";
                                break;
                            case "audio/ogg":
                                fixedExtension = "oga";
                                break;
                            case "application/bbolin":
                                fixedExtension = "lin";
                                break;
                            case "application/cu-seeme":
                                fixedExtension = "cu";
                                break;
                            case "application/vnd.ms-fontobject":
                                fixedExtension = "eot";
                                break;
                            case "application/vnd.ms-officetheme":
                                fixedExtension = "thmx";
                                break;
                            case "application/x-ms-application":
                                fixedExtension = "application";
                                break;
                            case "image/vnd.microsoft.icon":
                                fixedExtension = "ico";
                                break;
                            case "video/x-msvideo":
                                fixedExtension = "avi";
                                break;
                            case "text/vnd.sun.j2me.app-descriptor":
                                fixedExtension = "jad";
                                break;
                            case "application/x-gtar-compressed":
                                fixedExtension = "tgz";
                                break;
                            case "application/x-java-jnlp-file":
                                fixedExtension = "jnlp";
                                break;
                            case "application/x-silverlight":
                                fixedExtension = "scr";
                                break;
                            case "application/vnd.stardivision.chart":
                                fixedExtension = "sds";
                                break;
                            case "application/x-cbz":
                                fixedExtension = "cbz";
                                break;
                            case "application/x-rdp":
                                fixedExtension = "rdp";
                                break;
                            case "application/x-sql":
                                fixedExtension = "sql";
                                break;
                            case "application/sla":
                                fixedExtension = "stl";
                                break;
                            case "application/xml":
                                fixedExtension = "xml";
                                break;
                            case "application/xslt+xml":
                                fixedExtension = "xsl";
                                break;
                            case "application/postscript":
                                fixedExtension = "ps";
                                break;
                            case "application/onenote":
                                fixedExtension = "one";
                                break;
                            case "application/json":
                                fixedExtension = "json";
                                break;
                            case "application/x-xz":
                                fixedExtension = "xz";
                                break;
                            case "application/x-python-code":
                                fixedExtension = "pyc";
                                break;
                            case "application/x-scilab-xcos":
                                fixedExtension = "xcos";
                                break;
                            case "application/x-xpinstall":
                                fixedExtension = "xpi";
                                break;
                            case "application/x-qgis":
                                fixedExtension = "qgs";
                                break;
                            // This entry is reached only when Android itself gives no extension
                            // for application/octet-stream. It would then rename, for example,
                            // "file.dat" to "file.bin".
                            case "application/octet-stream":
                                fixedExtension = "bin";
                                break;
                            case "message/rfc822":
                                fixedExtension = "eml";
                                break;
                            case "application/x-trash":
                                // Sets the extension to "~". A name "notes.bak" with this type
                                // therefore becomes "notes.~".
                                fixedExtension = "~";
                                break;
                            case "application/javascript":
                                fixedExtension = "js";
                                break;
                            case "application/java-archive":
                                fixedExtension = "jar";
                                break;
                            case "model/vrml":
                                fixedExtension = "wrl";
                                break;
                            // Unknown types leave fixedExtension null, and the test below then
                            // keeps the guessed name.
                            default:
                                fixedExtension = null;
                                break;
                        }
                    }

                    // The name changes only when an extension was found and it differs from the
                    // guessed one. Example: a guess of "readme.txt" with type "text/markdown", on
                    // a device whose MimeTypeMap has no extension for that type, takes the table
                    // value "md" and becomes "readme.md".
                    if (fixedExtension != null && !fixedExtension.equals(guessedExtension)) {
                        fileName = fileNameBase + '.' + fixedExtension;
                    }
                }
            }
        }

        // Applies to every name, whether it came from the header or was guessed. On Android 10
        // (API 29) only the dot collapsing runs. Because of the else-if, names on that version are
        // never shortened here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // replace multiple consecutive dots by a single dot
            fileName = fileName.replaceAll("\\.{2,}", ".");
        }
        // shorten overly long file names to 223 characters
        else if (fileName.length() > 223) {
            // try to truncate before the last dot, keeping the extension
            int dot = fileName.lastIndexOf('.');

            // The extension length, not counting the dot, must fit in 222 so that the dot plus
            // extension fit in 223. dot > 0 rules out names with no dot (-1) and names whose only
            // dot is the first character.
            if (dot > 0 && fileName.length() - dot - 1 <= 222) {
                // Keeps 222 minus the extension length characters of the base, then appends the
                // dot and extension, for exactly 223 in total. Example: a 300-character name with
                // its last dot at index 296 has a 3-character extension. The result is the first
                // 219 characters plus ".pdf", which is 223.
                fileName = fileName.substring(0, 222 - (fileName.length() - dot - 1))
                        + fileName.substring(dot);
            } else {
                // truncate
                fileName = fileName.substring(0, 223);
            }
        }

        // When a header name was found on a version other than Android 10 and is 223 characters or
        // shorter, it is returned exactly as parsed.
        return fileName;
    }

    /**
     * Scans the header's tokens in order and returns the first filename it can decode, or null.
     * Within each token the extended parameter is tried before the plain one, so a token holding
     * both yields the extended value. A decoding failure ends the whole scan with null instead of
     * moving on to later tokens.
     */
    private static String parseContentDispositionFileName(String contentDisposition) {
        String fileName;

        // determine first file name match
        fileMatch:
        {
            // iterate over the header's tokens
            QuotedSplitIterator tokens = new QuotedSplitIterator(contentDisposition);

            while (tokens.hasNext()) {
                // advance must be called before nextToken is read. After it, a null token is
                // treated as an internal error and thrown, not skipped.
                tokens.advance();
                String token = tokens.nextToken;
                if (token == null) {
                    throw new IllegalStateException("There is no next!");
                }
                // The field is cleared once read, so each token is consumed exactly once.
                tokens.nextToken = null;

                // try the extended file name parameter first
                Matcher m = DispositionPatterns.EXTENDED_FILENAME.matcher(token);

                // find looks for the pattern anywhere inside the token, not across the whole
                // token.
                if (m.find()) {
                    try {
                        // Decodes the extended value with group(2) as the text and group(1) as the
                        // second argument. requireNonNull throws a NullPointerException if the
                        // pattern matched without those groups.
                        fileName = DispositionPatterns.decode(
                                Objects.requireNonNull(m.group(2)),
                                Objects.requireNonNull(m.group(1)));
                        // Leaves the labelled block directly. This skips the null assignment after
                        // the loop, so the decoded name is returned.
                        break fileMatch;
                    } catch (UnsupportedEncodingException e) {
                        // This plain break exits only the while loop, not the labelled block.
                        // Control then reaches the null assignment, and later tokens and the plain
                        // filename parameter are not tried.
                        break;
                    }
                }

                // fall back to the plain file name parameter
                m = DispositionPatterns.FILENAME.matcher(token);

                // Reached only when the extended pattern did not match this token.
                if (m.find()) {
                    try {
                        // The plain parameter is always decoded with "utf-8" as the second
                        // argument, unlike the extended case, which takes it from the match.
                        fileName = DispositionPatterns.decode(Objects.requireNonNull(m.group(1)), "utf-8");
                        break fileMatch;
                    } catch (UnsupportedEncodingException e) {
                        // As in the extended case, a failure here ends the scan and leads to a
                        // null result.
                        break;
                    }
                }
            }

            // Runs when the tokens run out with no match, or after a decoding failure breaks the
            // loop. Both cases give null to the caller, which then guesses a name from the URL.
            fileName = null;
        }
        // Holds either the first decoded filename or null. The caller treats null and an empty
        // string alike.
        return fileName;
    }
}
