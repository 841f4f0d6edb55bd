/*
 * Checks that MetamodConverter.omitCriticalCode turns four constructs into comments: #include
 * lines, the braces of extern "C" blocks, the IUnknown typedef and _asm blocks.
 */
package de.elronia.sissy.extractors.cpp.cdt6.converters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MetamodConverterTest {

	@Test
	public void omitCriticalCodeCommentsOutTheFourCases() {
		// Only the extern "C" braces become comments, so the body of f and the declaration of g
		// stay live code.
		assertEquals("//#include <x.h>\n/* extern \"C\" { */ int f() { return 0; } /* } */\n"
				+ "/* extern \"C\" { */ int g(); /* } */\n/* typedef struct IUnknown IUnknown; */\n"
				+ "void h() { /* _asm { mov eax, 1 } */ }\n",
				MetamodConverter.omitCriticalCode("#include <x.h>\nextern \"C\" { int f() { return 0; } }\n"
						+ "extern \"C\" { int g(); }\ntypedef struct IUnknown IUnknown;\n"
						+ "void h() { _asm { mov eax, 1 } }\n"));
	}
}
