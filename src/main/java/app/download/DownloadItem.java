/*
 * Holds the five strings that describe one download: URL, user agent, MIME type, file name and
 * referer. Instances are immutable, compare and hash by all five fields, and travel between
 * components as a Parcelable. Parceling writes the fields in a fixed order, and CREATOR reads them
 * back in that same order through the public constructor. Because of that, the non-empty file name
 * check also applies to unparceled items.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvelor.browserq.engine.BrowserEngineHelper;

import java.util.Objects;

public final class DownloadItem implements Parcelable {
    public final String url;
    public final String userAgent;
    public final String mimeType;
    public final String fileName;
    public final String referer;

    public DownloadItem(String url, String userAgent, String mimeType, String fileName, String referer) {
        // A null or empty file name fails this condition. The other four fields are accepted
        // unchecked and may be null.
        BrowserEngineHelper.requireCondition(!TextUtils.isEmpty(fileName));
        this.url = url;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.referer = referer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && DownloadItem.class == obj.getClass()) {
            DownloadItem that = (DownloadItem) obj;
            return Objects.equals(this.url, that.url)
                    && Objects.equals(this.userAgent, that.userAgent)
                    && Objects.equals(this.mimeType, that.mimeType)
                    && Objects.equals(this.fileName, that.fileName)
                    && Objects.equals(this.referer, that.referer);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares, so equal items always hash alike.
        return Objects.hash(url, userAgent, mimeType, fileName, referer);
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "url='" + url + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", fileName='" + fileName + '\'' +
                ", referer='" + referer + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR, because Parcel strings are
        // positional.
        dest.writeString(url);
        dest.writeString(userAgent);
        dest.writeString(mimeType);
        dest.writeString(fileName);
        dest.writeString(referer);
    }

    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel source) {
            // The Java argument order matches the write order in writeToParcel: url, userAgent,
            // mimeType, fileName, referer.
            return new DownloadItem(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            );
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };
}
