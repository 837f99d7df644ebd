#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt into target/app.apk for Robolectric.

Maven runs it from the project folder after copying the Android libraries' AARs to target/aar.
It puts each AAR's classes beside the app's, adapts the AARs' res/ to what aapt 1 reads, links
them with src/main/res, checks that the app's resources keep the ids of the committed R.java and
writes each library's R class with the ids that aapt gave."""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
T = 'target'
R_JAVA = 'src/main/java/brarivex/shakawat/laboratorysamplecollection/R.java'


def unpack():
    """Puts each AAR's classes beside the app's (the tests' AARs beside the tests') and its
    resources in target/libres; returns the libraries' folders there."""
    for aar in glob.glob(T + '/test-aar/*.aar'):
        classes(aar, T + '/test-classes')
    libs = []
    for aar in sorted(glob.glob(T + '/aar/*.aar')):
        classes(aar, T + '/classes')
        libs.append(T + '/libres/' + os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(libs[-1], [entry for entry in z.namelist() if entry in ('R.txt', 'AndroidManifest.xml')
                                    or entry.startswith('res/') and not left_out(entry)])
    return libs


def classes(aar, folder):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or entry.startswith('libs/') and entry.endswith('.jar'):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(folder, [name for name in jar.namelist() if name.endswith('.class')])


def left_out(entry):
    """Translations (the app is in English) and resources for Android 12 and newer, which name
    framework resources that framework-res.apk (Android 10) lacks; newer devices use the rest."""
    return re.match(r'res/values-(b\+|[a-z]{2,3}(-r[A-Z]+)?/)|res/[^/]*-v3\d/', entry)


def adapt(libs):
    """Rewrites what only aapt2 reads into aapt 1's forms."""
    files = [f for lib in libs for f in glob.glob(lib + '/res/*/*.xml')]
    macros = {}
    for f in files:
        macros.update(re.findall(r'<macro name="(\w+)">(.*?)</macro>', open(f).read()))
    for f in files:
        text = open(f).read()
        text = re.sub(r'\s*<macro name=.*?</macro>', '', text)
        text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="\w+" name="(android:\w+)"', r'<attr name="\1"', text)
        text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        if '/layout' in f:
            text = text.replace('"@id/', '"@+id/')
        open(f, 'w').write(text)


def committed_ids():
    text = open(R_JAVA).read()
    return {(kind, name): int(value) for kind, body in re.findall(r'class (\w+) \{(.*?)\n  \}', text, re.S)
            for name, value in re.findall(r'int (\w+) = (\d+);', body)}


def pin(ids):
    """Copies src/main/res with a public.xml that gives each resource it holds the id of R.java."""
    shutil.copytree('src/main/res', T + '/res')
    held = set()
    for f in glob.glob(T + '/res/*/*.xml'):
        kind, text = os.path.basename(os.path.dirname(f)), open(f).read()
        if kind == 'values':
            held |= {({'string-array': 'array'}.get(tag, tag), name.replace('.', '_'))
                     for tag, name in re.findall(r'<([\w-]+) name="([\w.]+)"', text)}
        else:
            held.add((kind, os.path.basename(f)[:-4]))
        held |= {('id', name) for name in re.findall(r'@\+id/(\w+)', text)}
    lines = [f'<item type="id" name="{name}"/>' for kind, name in held if kind == 'id']
    lines += [f'<public type="{kind}" name="{name.replace("_", ".") if kind == "style" else name}" id="{hex(ids[kind, name])}"/>'
              for kind, name in held if (kind, name) in ids]
    open(T + '/res/values/public.xml', 'w').write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')


def link(libs):
    """Links the app's res/ over the libraries' into target/app.apk; returns aapt's R.txt lines.
    android:lStar (Android 12) is read by androidx.core: a small "android" package gives it its id."""
    os.makedirs(T + '/android/res/values', exist_ok=True)
    open(T + '/android/AndroidManifest.xml', 'w').write('<manifest package="android"/>')
    open(T + '/android/res/values/values.xml', 'w').write(
        '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>')
    aapt('-x', '-M', T + '/android/AndroidManifest.xml', '-S', T + '/android/res', '-F', T + '/android.apk')
    folders = [arg for lib in libs if os.path.isdir(lib + '/res') for arg in ('-S', lib + '/res')]
    os.makedirs(T + '/aapt', exist_ok=True)
    aapt('-M', 'src/main/AndroidManifest.xml', '-S', T + '/res', *folders, '--auto-add-overlay',
         '-I', FRAMEWORK, '-I', T + '/android.apk', '-F', T + '/app.apk',
         '-J', T + '/aapt', '--output-text-symbols', T + '/aapt')
    return open(T + '/aapt/R.txt').read().splitlines()


def aapt(*args):
    run = subprocess.run(['aapt', 'package', '-f', *args], capture_output=True, text=True)
    if run.returncode:
        sys.exit(run.stdout + run.stderr)


def check(ids, symbols):
    """Fails the build where aapt gave one of the committed R.java's resources another id."""
    wrong = [line for line in symbols for kind, name, value in [line.split(' ', 3)[1:]]
             if (kind, name) in ids and int(value, 16) != ids[kind, name]]
    if wrong:
        sys.exit('aapt and R.java disagree:\n' + '\n'.join(wrong))


def library_r_classes(libs, symbols):
    """Writes each library's R class from its R.txt, with the values aapt gave, and compiles them."""
    values = {tuple(line.split(' ', 3)[:3]): line.split(' ', 3)[3] for line in symbols}
    sources = []
    for lib in libs:
        names = [tuple(line.split(' ', 3)[:3]) for line in open(lib + '/R.txt').read().splitlines()]
        package = re.search(r'package="([\w.]+)"', open(lib + '/AndroidManifest.xml').read()).group(1)
        classes = {}
        for key in names:
            if key in values:
                classes.setdefault(key[1], []).append(f'    public static {key[0]} {key[2]} = {values[key]};')
        if classes:
            sources.append(f'{T}/r/{package.replace(".", "/")}/R.java')
            os.makedirs(os.path.dirname(sources[-1]), exist_ok=True)
            open(sources[-1], 'w').write(f'package {package};\npublic final class R {{\n' + ''.join(
                f'  public static final class {kind} {{\n' + '\n'.join(fields) + '\n  }\n'
                for kind, fields in classes.items()) + '}\n')
    subprocess.run(['javac', '-d', T + '/classes', *sources], check=True)


if __name__ == '__main__':
    for d in ('libres', 'res', 'r'):
        shutil.rmtree(T + '/' + d, ignore_errors=True)
    libs = unpack()
    adapt(libs)
    ids = committed_ids()
    pin(ids)
    symbols = link(libs)
    check(ids, symbols)
    library_r_classes(libs, symbols)
