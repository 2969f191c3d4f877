/*
 * Holds one video's id, name and image URL as strings that all start empty, and is Serializable so
 * it can go into intent extras. getVideoId and setVideoId use the same field as getId and setId,
 * and getVideoUrl and setVideoUrl use the same field as getName and setName. title has no accessor
 * here and toString leaves it out.
 */
package zennevik.stausvideosong;

import java.io.Serializable;

public class VideoModel implements Serializable {
    private String id="";
    private String imageUrl="";
    private String name="";
    private String title="";

    @Override
    public String toString() {
        return "ModelVideo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imgurl='" + imageUrl + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoId() {
        return id;
    }

    public void setVideoId(String videoId) {
        this.id = videoId;
    }

    public String getVideoUrl() {
        return name;
    }

    public void setVideoUrl(String videoUrl) {
        this.name = videoUrl;
    }
}
