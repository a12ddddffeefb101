/*
 * Walks through the library as a caller sees it: a Tote whose special values are resolved when
 * read, a BasicTeam that runs OrderBuilder on the data set on it, and text versus numeric
 * expectations on the same pair of values.
 */
import com.lanveria.Tote;
import com.lanveria.factory.personnel.builders.BasicBuilder;
import com.lanveria.factory.personnel.team.BasicTeam;
import com.lanveria.validate.expectation.NumericExpectation;
import com.lanveria.validate.expectation.StringExpectation;

/**
 * A short look at the library as a caller uses it; the README shows how to run it.
 */
public class ToteExample {

    /**
     * Builds an order from the data the team hands it.
     */
    public static class OrderBuilder extends BasicBuilder {

        @Override
        public Tote build(Tote data) {
            // The result starts from buildObject's blueprint entry, takes the team's data and
            // marks it built.
            return buildObject().addAll(data).add("status", "built");
        }

        @Override
        public Tote buildObject() {
            return new Tote().add("blueprint", "order");
        }
    }

    public static void main(String[] args) throws Exception {
        // As ToteTest shows for these forms, items reads as box,box,box and next reads as 3, while
        // count stays 2.
        Tote tote = new Tote().add("name", "Ann").add("count", "2")
                .add("greeting", "_fill:Hello ${name}")
                .add("items", "_list:box*3")
                .add("next", "_o+i:count,1")
                .add("label", "_concat:_o:name,_comma:,_o:next");
        for (String key : new String[] {"greeting", "items", "next", "label"}) {
            System.out.println(key + " = " + tote.get(key));
        }

        BasicTeam team = new BasicTeam();
        team.builder(new OrderBuilder());
        team.set("customer", "Ann");
        team.build();
        System.out.println("team built an " + team.blueprint() + " for " + team.get("customer") + ": " + team.get("status"));

        // Under String.compareTo "10" sorts below "9", because '1' precedes '9'; by numeric value
        // it is above.
        System.out.println("10 > 9 as text: " + new StringExpectation().greaterThan("9").evaluate("10"));
        System.out.println("10 > 9 as numbers: " + new NumericExpectation().greaterThan("9").evaluate("10"));
        System.out.println("Ann equals ANN ignoring case: " + new StringExpectation().equalToIgnoreCase("ANN").evaluate("Ann"));
    }
}
