/*
 * Common interface for values used with an ExecutionContext. Each token converts to a string,
 * number and boolean, exposes its children, copies itself and can be called with a name, a context
 * and argument tokens. Shared constants provide single instances for none, empty, control words,
 * both booleans and the empty string.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public interface Token {
	Token NONE_TOKEN = new NoneToken();
	Token EMPTY_TOKEN = new EmptyToken();
	Token CONTINUE_INSTANCE = new ControlToken("continue");
	Token BREAK_INSTANCE = new ControlToken("break");
	Token RETURN_INSTANCE = new ControlToken("return");
	Token TRUE_INSTANCE = new BooleanToken(Boolean.TRUE);
	Token FALSE_INSTANCE = new BooleanToken(Boolean.FALSE);
	Token EMPTY_STRING_INSTANCE = new StringToken("");

	// Converts token to string value
	String asString();

	// Converts token to number
	Double asNumber();

	// Converts token to boolean value
	Boolean asBoolean();

	Iterator<Token> children();

	Token copy();

	Token call(String remap, ExecutionContext exec, List<Token> tokens);
}
