package com.dalrivel.desktop;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Empties the test home's menu folder (user.home points into target/), or fills it with the
 * sample menus of stubs/menu, as a Sync would.
 */
class Menus
{
	static void clear() throws IOException
	{
		Path store = Paths.get(Data.STORE);
		if (Files.exists(store))
			for (Path p : walk(store))
				if (!p.equals(store))
					Files.delete(p);
		Files.createDirectories(store);
	}

	static boolean hasNone()
	{
		return new java.io.File(Data.STORE).list().length == 0;
	}

	static void install() throws IOException
	{
		clear();
		Path source = Paths.get("stubs", "menu");
		for (Path p : walk(source))
		{
			Path target = Paths.get(Data.STORE).resolve(source.relativize(p).toString());
			if (!Files.isDirectory(p))
			{
				Files.createDirectories(target.getParent());
				Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Plugs in the controller stand-in with a copy of the sample memory, each pair of edits
	 * replacing a pattern with its replacement, and returns the copy.
	 */
	static Path plug(String... edits) throws IOException
	{
		String memory = new String(Files.readAllBytes(Paths.get("stubs", "controller.txt")));
		for (int i = 0; i < edits.length; i += 2)
			memory = memory.replaceAll(edits[i], edits[i + 1]);
		Path copy = Paths.get(System.getProperty("user.home"), "controller.txt");
		Files.write(copy, memory.getBytes());
		System.setProperty("hid.device", copy.toString());
		return copy;
	}

	/** Every path under root, deepest first. */
	private static List<Path> walk(Path root) throws IOException
	{
		try (Stream<Path> s = Files.walk(root))
		{
			return s.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
	}
}
