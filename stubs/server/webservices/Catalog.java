package webservices;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's small catalog, shared by the catalog and account endpoints: each record has one
 * copy, known by its item barcode, that is available or not.
 */
public class Catalog {

    public static class Record {
        public final String recordId;
        public final String title;
        public final String author;
        public final String publisher;
        public final String material;
        public final String location;
        public final String itemBarcode;
        public final boolean digital;
        public final String link;
        public boolean available;

        Record(String recordId, String title, String author, String publisher, String material,
               String location, String itemBarcode, boolean available, boolean digital, String link) {
            this.recordId = recordId;
            this.title = title;
            this.author = author;
            this.publisher = publisher;
            this.material = material;
            this.location = location;
            this.itemBarcode = itemBarcode;
            this.available = available;
            this.digital = digital;
            this.link = link;
        }

        public String coverUrl() {
            return "https://webservices.capiramobile.com/v1/catalog/covers/" + recordId + ".png";
        }
    }

    public final List<Record> records = new ArrayList<>();

    public Catalog() {
        records.add(new Record("1001", "The Hobbit", "Tolkien, J. R. R.", "Houghton Mifflin", "Book", "Chester County Library", "31001", true, false, ""));
        records.add(new Record("1002", "The Lord of the Rings", "Tolkien, J. R. R.", "Houghton Mifflin", "Book", "Kennett Library", "31002", false, false, ""));
        records.add(new Record("1003", "The Hobbit", "Jackson, Peter", "Warner Bros.", "DVD", "Chester County Library", "31003", true, false, ""));
        records.add(new Record("1004", "Pride and Prejudice", "Austen, Jane", "Penguin", "eBook", "", "", true, true, "https://ebooks.library.example/pride-and-prejudice"));
        records.add(new Record("1005", "Kind of Blue", "Davis, Miles", "Columbia", "Music CD", "Malvern Library", "31005", true, false, ""));
        records.add(new Record("1006", "National Geographic", "National Geographic Society", "National Geographic", "Magazine", "Paoli Library", "31006", true, false, ""));
        records.add(new Record("1007", "Emma", "Austen, Jane", "Penguin", "Large Print", "Kennett Library", "31007", true, false, ""));
        records.add(new Record("1008", "The Hobbit", "Tolkien, J. R. R.", "HarperAudio", "eAudiobook", "", "", true, true, "https://ebooks.library.example/the-hobbit-audio"));
        records.add(new Record("1009", "The Silmarillion", "Tolkien, J. R. R.", "Houghton Mifflin", "Book", "Kennett Library", "31009", true, false, ""));
        records.add(new Record("1010", "The Fellowship of the Ring", "Tolkien, J. R. R.", "Recorded Books", "Book on CD", "Kennett Library", "31010", true, false, ""));
    }

    public Record find(String recordId) {
        for (Record record : records) {
            if (record.recordId.equals(recordId)) {
                return record;
            }
        }
        return null;
    }

    public Record findByItemBarcode(String itemBarcode) {
        for (Record record : records) {
            if (!record.itemBarcode.isEmpty() && record.itemBarcode.equals(itemBarcode)) {
                return record;
            }
        }
        return null;
    }
}
