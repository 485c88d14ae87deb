/*
 * Models logistics data as a tree: each LogisticOrder holds bags, and each Bag holds its transit
 * entries, each a message with its time.
 */
package api.mtop.ju.model.logistics.get;

import java.util.ArrayList;

public class LogisticsData {

    public ArrayList<LogisticOrder> orderList;

    public boolean wlb;

    public static class LogisticOrder {
        public String logisticNo;

        public ArrayList<Bag> bagList;

        public static class Bag {
            public String mailNo;
            public String partnerName;
            public String logisType;
            public ArrayList<Transit> transitList;

            public static class Transit {
                public String message;
                /**
                 * Time is kept as a raw String and is never parsed here.
                 */
                public String time;
            }
        }
    }
}
