/*
 * Copies the given metadata through its Builder and changes only the mobile flag, so every other
 * hint stays as it was passed in.
 */
package metadata;

import androidx.webkit.UserAgentMetadata;

/** The user-agent client hints of a mobile or a desktop browser, from the WebView's own. */
public final class MetadataMapper {
    private MetadataMapper() {
    }

    public static UserAgentMetadata toMobile(UserAgentMetadata metadata) {
        return new UserAgentMetadata.Builder(metadata).setMobile(true).build();
    }

    public static UserAgentMetadata toDesktop(UserAgentMetadata metadata) {
        return new UserAgentMetadata.Builder(metadata).setMobile(false).build();
    }
}
